/*
 * File helpers: two instance methods write or read a text file by path, and two static methods
 * copy a tree from the APK's assets into device storage. copyAssetsToStorage walks the asset tree
 * recursively, creating directories and handing each leaf to copyFile, which streams the bytes.
 * Errors are printed and rethrown; the read and write helpers wrap them in a plain Exception that
 * carries the original's text.
 */
package com.elnenex.adb_connect_test;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Rejects any path without a dot ("notes" fails, "notes.txt" passes) and creates missing
     * parent directories. It then writes; append true adds to the end of the file and false
     * replaces its content.
     */
    public void writeToFile(String file, String data, Boolean append) throws Exception {
        if (!file.contains(".")) {
            throw new Exception("Invalid File Name");
        }

        try {
            File f = new File(file);
            String parent = f.getParent();
            if (parent != null) {
                File directory = new File(parent);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }

            FileWriter writer = new FileWriter(file, append);
            writer.write(data);
            writer.close();
            System.out.println("Successfully write data in filename :  " + file);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Something went wrong with the writeToFile function call ... " + e);
        }
    }

    public String readFileContent(String fileName) throws Exception {
        if (!fileName.contains(".")) {
            throw new Exception("Invalid file name");
        }
        try {
            StringBuilder fileContent = new StringBuilder();
            FileReader reader = new FileReader(fileName);
            int i;
            // Reads one char at a time, decoded with the platform default charset, until read
            // returns -1 at end of file.
            while ((i=reader.read()) != -1) {
                // converts integer to character
                fileContent.append((char)i);
            }
            reader.close();
            return fileContent.toString();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Something went wrong with the readFileContent function call - " + e);
        }
    }

    public static void copyAssetsToStorage(Context context, String src, String dst) throws IOException {
        AssetManager assetManager = context.getAssets();
        Log.d("ADB","COPYING ASSETS..................................................");
        // Check if the asset path is a directory or a file
        try {
            String[] assetNames = assetManager.list(src);

            // If assetNames is null or empty, it means src is a file
            if (assetNames == null || assetNames.length == 0) {
                copyFile(context, src, dst);
            } else {
                // It's a directory, create it in the target directory
                File dir = new File(dst);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Recursively copy contents
                for (String asset : assetNames) {
                    // An empty src means the assets root, so the child path is just the name and
                    // gets no leading slash. For example, src platform-tools and asset adb give
                    // platform-tools/adb, copied to dst/adb.
                    String srcPath = src.isEmpty() ? asset : src + "/" + asset;
                    String dstPath = dst + "/" + asset;
                    copyAssetsToStorage(context, srcPath, dstPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Streams the asset in 1024-byte chunks, writing only the count read each time;
     * try-with-resources closes both streams even on failure. The parent of dstPath must already
     * exist, and copyAssetsToStorage creates it for the children of any directory it walks.
     */
    private static void copyFile(Context context, String srcPath, String dstPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        Log.d("ADB","Copying file "+srcPath +" to : "+dstPath);
        try (InputStream in = assetManager.open(srcPath);
             FileOutputStream out = new FileOutputStream(dstPath)) {

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Log.d("ADB","Success");
        } catch (IOException e) {
            Log.d("ADB","Fail");
            e.printStackTrace();
            throw e;
        }
    }

}
