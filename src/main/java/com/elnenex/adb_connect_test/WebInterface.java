package com.elnenex.adb_connect_test;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebInterface {
    public WebView webView;
    private final Context appContext;

    public WebInterface(Context context,WebView webview) {
        this.appContext = context;
        this.webView = webview;
    }

    @JavascriptInterface
    public String updateConfig(String jsonParam) {
        String ip = getIpFromParams(jsonParam);

        MainActivity.updateConfig(ip);

        return "OK";
    }

    @JavascriptInterface
    public String getLastUsedIP(String jsonParam) throws Exception {
        try {
            String filename = appContext.getFilesDir() + "/config.json";
            FileUtils file = new FileUtils();

            String config = file.readFileContent(filename);

            JSONObject jsonObject = new JSONObject(config);

            return (String) jsonObject.get("ip");


        } catch (Exception e) {
            e.printStackTrace();
        }



        return "err";
    }

    @JavascriptInterface
    public String pair(String jsonParam) {
        String ip = getIpFromParams(jsonParam);
        String code = getCodeFromParams(jsonParam);

        JSONObject obj = new JSONObject();

        List<String> result = Adb.pair(ip,code,appContext);

        Log.d("ADB",result.toString());

        return parseResult(result,obj);
    }

    @JavascriptInterface
    public String connect(String jsonParam) {
        String ip = getIpFromParams(jsonParam);

        JSONObject obj = new JSONObject();

        List<String> result = Adb.connect(ip,appContext);

        Log.d("ADB",result.toString());

        return parseResult(result,obj);
    }

    @JavascriptInterface
    public String deviceInfo(String jsonParam) throws JSONException {
        String ip = getIpFromParams(jsonParam);

        JSONObject obj = new JSONObject();

        String model =  Adb.deviceModel(ip,appContext);
        String manufacturer =  Adb.deviceManufacturer(ip,appContext);

        obj.put("model",model);
        obj.put("manufacturer",manufacturer);

        return obj.toString();
    }

    @JavascriptInterface
    public String install(String jsonParam) {
        String ip = getIpFromParams(jsonParam);
        Boolean brand = getBrandFromParams(jsonParam);

        String brand_path;

        if (brand){
            brand_path = "branded";
        }else{
            brand_path = "unbranded";
        }

        Adb.UPDATER_APK_LOCAL_PATH = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/platform-tools/" + brand_path + "/" + "updater.apk";

        JSONObject obj = new JSONObject();
        List<String> result = Adb.install(ip,brand,appContext);

        return parseResult(result,obj);
    }

    @JavascriptInterface
    public String launch(String jsonParam) {
        String ip = getIpFromParams(jsonParam);
        Boolean branded = getBrandFromParams(jsonParam);

        JSONObject obj = new JSONObject();
        List<String> result = Adb.startUpdater(ip,branded,appContext);

        return parseResult(result,obj);
    }

    @JavascriptInterface
    public String setPermission(String jsonParam) {
        String ip = getIpFromParams(jsonParam);
        Boolean branded = getBrandFromParams(jsonParam);

        JSONObject obj = new JSONObject();
        List<String> result = Adb.setPermission(ip,branded,appContext);

        return parseResult(result,obj);
    }

    @JavascriptInterface
    public boolean check(String jsonParam) {
        String ip = getIpFromParams(jsonParam);

        return Adb.check(ip,appContext);
    }

    private String parseResult(List<String> result,JSONObject obj) {
        Boolean r;

        if (result.get(0).equals("true")){
            r = true;
        }else{
            r = false;
        }

        try {
            obj.put("result",r );
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        try {
            obj.put("resultText",result.get(1) );
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return obj.toString();
    }

    private Boolean getBrandFromParams(String json) {

        Object brand = null;
        try {
            JSONObject jsonObject = new JSONObject(json);


            brand = jsonObject.get("brand");


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return (Boolean) brand;
    }

    private String getIpFromParams(String json){
        Object ip = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            ip = jsonObject.get("ip");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return (String) ip;
    }

    private String getCodeFromParams(String json){
        Object code = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.get("code");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return (String) code;
    }
}
