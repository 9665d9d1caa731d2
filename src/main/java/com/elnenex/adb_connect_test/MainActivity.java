package com.elnenex.adb_connect_test;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    static  Context mainContext;
    CountDownLatch apkDownloadLatch,authenticationLatch;
    TextView permissionsText,connectingText,modelText,manufactureText,installingText,finishedText,launchingText;
    Button permissionButton;
    RelativeLayout permissionLayout,installLayout,launchLayout;
    String localWebviewUrl,UPDATER_APK_FILE_NAME = "updater.apk",BRANDED_PACKAGE_NAME = "com.elnenex.androidupdater",UNBRANDED_PACKAGE_NAME = "com.welviren.androidupdater",BRANDED_APK_URL = "https://apk-links.example/androidv2",UNBRANDED_APK_URL = "https://apk-links.example/androidv2unbranded";
    Thread authenticationThread;
    Boolean connected = false,retryConnect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainContext = getApplicationContext();
        localWebviewUrl = "file:///android_asset/index.html";

        if (!adbExists()){
            Log.d("ADB","EXTRACTING ADB TOOLS");
            ZipExtractor.extractZipFromAssets(mainContext,"android-adb-app-sdk-tools.zip", "");
            File fileToMakeExecutable = new File(mainContext.getFilesDir() + "/platform-tools/adb");
            fileToMakeExecutable.setExecutable(true);
        }

        if (!apkExists()) {
            Log.d("ADB","DOWNLOADING LATEST APK VERSION");

            //latch will make sure to wait until both files are downloaded, one branded and one unbranded
            CountDownLatch latch = new CountDownLatch(2);

            Downloader.downloadApk(mainContext, BRANDED_APK_URL, "branded/" + UPDATER_APK_FILE_NAME, latch);
            Downloader.downloadApk(mainContext, UNBRANDED_APK_URL, "unbranded/" + UPDATER_APK_FILE_NAME,  latch);

            try {
                latch.await(); // Wait for the CountDownLatch to reach 0 (all downloads completed).
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        try {
            FileUtils.copyAssetsToStorage(mainContext, "ui", mainContext.getFilesDir() + "/ui");
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        setContentView(R.layout.activity_main);

        connectingText = findViewById(R.id.headerText);
        installLayout = findViewById(R.id.install_layout);
        launchLayout = findViewById(R.id.launch_layout);

        WebView myWebView = findViewById(R.id.webview);

        myWebView.setInitialScale(200);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(true);

        WebInterface appInterface = new WebInterface(mainContext,myWebView);

        myWebView.addJavascriptInterface(appInterface, "jsapi");
        myWebView.loadUrl(localWebviewUrl);

        Adb.startServer(mainContext);

        if (!configExists()) {
            updateConfig("");
        }
    }

    public static void updateConfig(String ip){
        String filename = mainContext.getFilesDir() + "/config.json";
        FileUtils file = new FileUtils();
        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("ip",ip);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        try {
            file.writeToFile(filename,jsonobj.toString(),false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Boolean configExists(){
        String filename = mainContext.getFilesDir() + "/config.json";
        File file = new File(filename);
        return file.exists();
    }

    private Boolean apkExists(){
        String branded_filename = "platform-tools/branded/" + UPDATER_APK_FILE_NAME;
        String unbranded_filename = "platform-tools/unbranded/" + UPDATER_APK_FILE_NAME;
        File branded_file = new File(mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),branded_filename);
        File unbranded_file = new File(mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),unbranded_filename);

        if ( (branded_file.exists()) && (unbranded_file.exists()) ){
            return true;
        }
        return false;
    }

    private Boolean adbExists(){
        String filename = mainContext.getFilesDir() + "/platform-tools/adb";
        File file = new File(filename);
        return file.exists();
    }

    private List<String> executeCommand(List<String> commands){

        List<String> result = new ArrayList<String>();
        CountDownLatch latch = new CountDownLatch(1);


        Thread executionThread = new Thread() {
            @Override
            public void run() {
                String path = mainContext.getFilesDir() + "/platform-tools/adb";
                File file = new File(path);

                if (!file.exists()){
                    result.add(0, "false");
                    result.add(1,"Platform Tools ADB Missing!");
                }

                commands.add(0, path); // Prepend the full path to the ADB executable

                ProcessBuilder processBuilder = new ProcessBuilder(commands);
                processBuilder.environment().put("HOME", mainContext.getFilesDir().getAbsolutePath());
                processBuilder.environment().put("ANDROID_ADB_SERVER_PORT","5555");

                StringBuilder output = new StringBuilder();
                StringBuilder errorOutput = new StringBuilder();

                try {
                    Process process = processBuilder.start();

                    Thread stdoutThread = new Thread(() -> {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                output.append(line).append("\n");
                            }
                        } catch (IOException e) {
                            Log.e("ADB", "Error reading stdout", e);
                        }
                    });

                    Thread stderrThread = new Thread(() -> {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                errorOutput.append(line).append("\n");
                            }
                        } catch (IOException e) {
                            Log.e("ADB", "Error reading stderr", e);
                        }
                    });

                    stdoutThread.start();
                    stderrThread.start();

                    int exitCode = process.waitFor();

                    stdoutThread.join();
                    stderrThread.join();

                    Log.d("ADB", "Stdout: " + output.toString());
                    Log.d("ADB", "Stderr: " + errorOutput.toString());

                    if (exitCode == 0) {
                        Log.d("ADB", "Execution Command SUCCESS ------> " + commands.toString() );
                        result.add(0, "true");
                        result.add(1,output.toString());
                    } else {
                        Log.e("ADB", "Execution Command FAILED ------> " + commands.toString());

                        result.add(0, "false");
                        if (errorOutput.length() > 0) {
                            result.add(1, errorOutput.toString());
                        } else {
                            result.add(1, output.toString());
                        }
                    }

                    latch.countDown();
                } catch (IOException | InterruptedException e) {
                    result.add(0, "false");
                    result.add(1,e.toString());
                    e.printStackTrace();
                    latch.countDown();
                }

            }
        };

        executionThread.start();

        try {
            latch.await(); // Wait for execution to complete.
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    public Boolean setup(Context context,String ipAddress) {


        Boolean branded = false;

        installLayout.setVisibility(View.VISIBLE);

        List<String> installToDevice = install(ipAddress);

        if (installToDevice.get(0).equals("true")){
            Log.d("ADB","Installed to Device Succesfully");

            launchLayout.setVisibility(View.VISIBLE);

            startUpdater(ipAddress,branded);
            return true;
        }else{
            Log.d("ADB","Failed to install to device : " + installToDevice.get(1));
        }

        return false;
    }

    public List<String> startUpdater(String ipAddress,Boolean brand){
        List<String> commands= new ArrayList<String>();
        commands.add("-s");
        commands.add(ipAddress );
        commands.add("shell");
        commands.add("monkey");
        commands.add("-p");
        if (brand){
            commands.add(BRANDED_PACKAGE_NAME);
        }else{
            commands.add(UNBRANDED_PACKAGE_NAME);
        }

        commands.add("1");


        return executeCommand(commands);
    }

    public List<String> permissions (String ipAddress,Boolean brand){
        List<String> commands= new ArrayList<String>();
        commands.add("-s");
        commands.add(ipAddress );
        commands.add("shell");
        commands.add("dpm");
        commands.add("set-device-owner");
        commands.add("--user");
        commands.add("0");
        if (brand){
            commands.add("com.elnenex.androidupdater/com.welviren.library.MyDeviceAdminReceiver");
        }else{
            commands.add("com.welviren.androidupdater/com.welviren.library.MyDeviceAdminReceiver");
        }

        return executeCommand(commands);
    }

    public List<String> install(String ipAddress) {
        List<String> commands= new ArrayList<String>();

        commands.add("-s");
        commands.add(ipAddress );
        commands.add("install");
        commands.add(mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/platform-tools/unbranded/" + UPDATER_APK_FILE_NAME);

        return executeCommand(commands);
    }

    public List<String> connect(String ipAddress) {
        connectingText.setVisibility(View.VISIBLE);

        List<String> commands= new ArrayList<String>();

        commands.add("connect" );
        commands.add(ipAddress);

        return executeCommand(commands);
    }

    public List<String> disconnect(String ipAddress) {
        List<String> commands= new ArrayList<String>();
        commands.add("disconnect");
        commands.add(ipAddress);

        return executeCommand(commands);
    }

    public String deviceManufacturer(String ipAddress) {
        List<String> commands= new ArrayList<String>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("getprop");
        commands.add("|");
        commands.add("grep");
        commands.add("ro.product.manufacturer");

        List<String> output = executeCommand(commands);

        if (output.get(0).equals("true")){
            return output.get(1).split(":")[1];
        }

        return "";
    }

    public String deviceModel(String ipAddress) {
        List<String> commands= new ArrayList<String>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("getprop");
        commands.add("|");
        commands.add("grep");
        commands.add("ro.product.model");

        List<String> output = executeCommand(commands);

        if (output.get(0).equals("true")){
            return output.get(1).split(":")[1];
        }
        Log.e("ADB",output.get(1));
        return "";
    }

    public boolean waitForAuthentication(String ipAddress) throws InterruptedException {
        final boolean[] is_authorised = {false};
        authenticationLatch = new CountDownLatch(1);

        Thread waitForAuthentication = new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    is_authorised[0] = checkForAuth(ipAddress);

                    authenticationLatch.countDown();


                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        authenticationThread = waitForAuthentication;

        waitForAuthentication.start();


        authenticationLatch.await(); // Wait for the CountDownLatch to reach 0 (authentication completed).

        return is_authorised[0];
    }

    private boolean checkForAuth(String ipAddress) throws InterruptedException {

        int checks_counter = 0;

        while (true){
            String result = deviceModel(ipAddress);

            if (!result.isEmpty()){
                return true;
            }

            checks_counter++;

            if (checks_counter > 10){
                return false;
            }

            Thread.sleep(5000);
        }

    }
}
