package com.elnenex.adb_connect_test;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

// The start: runs MainActivity as Android does, then the page's calls from -Dcalls=FILE on its jsapi
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    static MainActivity startActivity() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        completeDownloads(activity);
        return activity;
    }

    static WebInterface jsapi(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return (WebInterface) shadowOf(webView).getJavascriptInterface("jsapi");
    }

    static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    // Robolectric only records the downloads: the stand-in server's folder stubs/<host>/<path> serves them
    static void completeDownloads(Context context) throws IOException {
        ShadowDownloadManager downloads = downloads(context);
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            Uri url = request.getUri();
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            Files.copy(Paths.get("stubs", url.getHost(), url.getPath()), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void run() throws Exception {
        WebInterface jsapi = jsapi(startActivity());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split(" ", 2);
            Object answer;
            try {
                answer = WebInterface.class.getMethod(call[0], String.class).invoke(jsapi, call.length > 1 ? call[1] : "");
            } catch (InvocationTargetException e) {
                answer = e.getCause().getMessage();
            }
            System.out.println(call[0] + " -> " + answer);
        }
    }
}
