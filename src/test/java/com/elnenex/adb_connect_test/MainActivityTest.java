package com.elnenex.adb_connect_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startExtractsAdbRequestsBothUpdatersAndLoadsThePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(new File(activity.getFilesDir(), "platform-tools/adb").canExecute());
        File updaters = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "platform-tools");
        ShadowDownloadManager downloads = AppLauncher.downloads(activity);
        assertEquals(2, downloads.getRequestCount());
        assertRequest(downloads, 0, "https://apk-links.example/androidv2", new File(updaters, "branded/updater.apk"));
        assertRequest(downloads, 1, "https://apk-links.example/androidv2unbranded", new File(updaters, "unbranded/updater.apk"));
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("jsapi") instanceof WebInterface);
        activity.getAssets().open("index.html").close();
        assertTrue(new File(activity.getFilesDir(), "ui/style.css").exists());
        assertTrue(new File(activity.getFilesDir(), "config.json").exists());
    }

    @Test
    public void restartDownloadsNoUpdaterThatIsThere() throws Exception {
        AppLauncher.startActivity();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(2, AppLauncher.downloads(MainActivity.mainContext).getRequestCount());
    }

    @Test
    public void connectsWaitsForThePhoneThenSetsItUp() throws Exception {
        MainActivity activity = AppLauncher.startActivity();
        AppLauncher.jsapi(activity).pair("{\"ip\":\"127.0.0.1:37123\",\"code\":\"615307\"}");

        assertEquals("true", activity.connect("127.0.0.1:41002").get(0));
        assertTrue(activity.waitForAuthentication("127.0.0.1:41002"));
        assertTrue(activity.setup(activity, "127.0.0.1:41002"));
    }

    private static void assertRequest(ShadowDownloadManager downloads, long id, String url, File destination) {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals(Uri.fromFile(destination), request.getDestination());
    }
}
