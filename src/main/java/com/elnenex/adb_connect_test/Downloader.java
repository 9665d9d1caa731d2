/*
 * Fetches a file through the system DownloadManager into the app's external
 * Downloads/platform-tools folder. It also moves a file from the public Downloads folder into the
 * app's private platform-tools directory as updater.apk. Each method counts down a caller-supplied
 * latch when its own step is done, so a waiting thread can continue.
 */
package com.elnenex.adb_connect_test;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class Downloader {

    private static long  downloadId;

    public static void downloadApk(Context context, String url, String fileName, CountDownLatch apkDownloadLatch) {
        // Check if file already exists
        File destinationFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "platform-tools/"+fileName);
        // An existing copy at the target path is deleted first so the new download lands at that
        // same path.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Downloading APK");
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "platform-tools/" + fileName);
        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // The latch is released as soon as the request is queued, not when the download completes,
        // so the file may not exist yet at that point.
        apkDownloadLatch.countDown();
    }

    public static void copyFileFromDownloadsToAppStorage(Context context, String name, CountDownLatch apkDownloadLatch) {
        File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File sourceFile = new File(downloadsDirectory, name);
        File destinationFile = new File(context.getFilesDir().getAbsolutePath() + "/platform-tools", name);
        // The file is moved rather than copied, and it always ends up named updater.apk whatever
        // name was passed in.
        sourceFile.renameTo(new File(context.getFilesDir() + "/platform-tools/updater.apk"));
        apkDownloadLatch.countDown();
    }
}
