package com.elnenex.adb_connect_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The page's jobs through jsapi, with the adb stand-in and the phones of stubs/devices
@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

    private static final String SAMSUNG = "{\"ip\":\"127.0.0.1:41001\"";
    private static final String PIXEL = "{\"ip\":\"127.0.0.1:41002\"";

    private MainActivity activity;
    private WebInterface jsapi;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        jsapi = AppLauncher.jsapi(activity);
    }

    @Test
    public void remembersTheAddressAcrossRestarts() throws Exception {
        assertEquals("OK", jsapi.updateConfig(SAMSUNG + "}"));
        assertEquals("127.0.0.1:41001", jsapi.getLastUsedIP("{}"));

        WebInterface restarted = AppLauncher.jsapi(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("127.0.0.1:41001", restarted.getLastUsedIP("{}"));
    }

    @Test
    public void pairsWithTheRightCode() throws Exception {
        assertSucceeds(jsapi.pair("{\"ip\":\"127.0.0.1:37123\",\"code\":\"482913\"}"), "Successfully paired");
    }

    @Test
    public void connectsOncePaired() throws Exception {
        jsapi.pair("{\"ip\":\"127.0.0.1:37123\",\"code\":\"482913\"}");

        assertSucceeds(jsapi.connect(SAMSUNG + "}"), "connected to 127.0.0.1:41001");
    }

    @Test
    public void checksAConnectedPhone() throws Exception {
        connect(PIXEL, "615307");

        assertTrue(jsapi.check(PIXEL + "}"));
    }

    @Test
    public void readsTheDeviceInfo() throws Exception {
        connect(PIXEL, "615307");

        JSONObject info = new JSONObject(jsapi.deviceInfo(PIXEL + "}"));
        assertTrue(info.getString("manufacturer").contains("Google"));
        assertTrue(info.getString("model").contains("Pixel 7"));
    }

    @Test
    public void installsSetsTheOwnerAndLaunchesTheUpdaterOfEachBrand() throws Exception {
        AppLauncher.completeDownloads(activity);
        connect(SAMSUNG, "482913");
        connect(PIXEL, "615307");

        installSetOwnerAndLaunch(SAMSUNG + ",\"brand\":true}", "com.elnenex.androidupdater/");
        installSetOwnerAndLaunch(PIXEL + ",\"brand\":false}", "com.welviren.androidupdater/");
    }

    @Test
    public void refusesAWrongCodeAndAPhoneThatIsNotPairedOrConnected() throws Exception {
        assertFails(jsapi.pair("{\"ip\":\"127.0.0.1:37123\",\"code\":\"111111\"}"), "Wrong password");
        assertFails(jsapi.connect(SAMSUNG + "}"), "failed to connect to 127.0.0.1:41001");

        assertFalse(jsapi.check(SAMSUNG + "}"));
        assertEquals("", new JSONObject(jsapi.deviceInfo(SAMSUNG + "}")).getString("model"));
        assertFails(jsapi.install(SAMSUNG + ",\"brand\":true}"), "device '127.0.0.1:41001' not found");
    }

    @Test
    public void launchAndDeviceOwnerNeedTheUpdaterInstalled() throws Exception {
        connect(SAMSUNG, "482913");

        assertFails(jsapi.launch(SAMSUNG + ",\"brand\":true}"), "No activities found");
        assertFails(jsapi.setPermission(SAMSUNG + ",\"brand\":true}"), "Unknown admin");
    }

    @Test
    public void installFailsWhileTheUpdaterIsNotDownloaded() throws Exception {
        connect(SAMSUNG, "482913");

        assertFails(jsapi.install(SAMSUNG + ",\"brand\":true}"), "platform-tools/branded/updater.apk: No such file");
    }

    private void connect(String phone, String code) {
        jsapi.pair(phone + ",\"code\":\"" + code + "\"}");
        jsapi.connect(phone + "}");
    }

    private void installSetOwnerAndLaunch(String params, String packageName) throws Exception {
        assertSucceeds(jsapi.install(params), "Success");
        assertSucceeds(jsapi.setPermission(params), "ComponentInfo{" + packageName);
        assertSucceeds(jsapi.launch(params), "Events injected: 1");
    }

    private static void assertSucceeds(String answer, String text) throws Exception {
        assertResult(answer, true, text);
    }

    private static void assertFails(String answer, String text) throws Exception {
        assertResult(answer, false, text);
    }

    private static void assertResult(String answer, boolean result, String text) throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(answer, result, json.getBoolean("result"));
        assertTrue(answer, json.getString("resultText").contains(text));
    }
}
