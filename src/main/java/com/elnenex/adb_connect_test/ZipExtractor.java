package com.elnenex.adb_connect_test;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    // Unzips the asset zipName into the files folder under destination, keeping the zip's folders
    public static void extractZipFromAssets(Context context, String zipName, String destination) {
        File target = new File(context.getFilesDir(), destination);
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipName))) {
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ADB", "Error extracting " + zipName, e);
        }
    }
}
