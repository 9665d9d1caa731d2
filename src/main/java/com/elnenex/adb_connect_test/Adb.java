/*
 * Runs the bundled adb binary as a child process to pair with and connect to a device over the
 * network, install and launch an updater APK, make it device owner, and read device properties.
 * Every public method builds a fresh argument list and hands it to executeCommand. executeCommand
 * prepends the adb path from the app's files directory, runs the process on a worker thread and
 * blocks the caller on a latch until the process ends. Results come back as a list whose first
 * element is "true" or "false" and whose second is the captured output or error text.
 */
package com.elnenex.adb_connect_test;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Adb {

    /**
     * Passed to adb install unchanged, so it must hold the APK's path before install runs; nothing
     * in this class assigns it.
     */
    static String UPDATER_APK_LOCAL_PATH = "";
    /**
     * startUpdater picks one of these two package names according to isBranded; setPermission
     * writes the same two package names into its own component strings.
     */
    static String BRANDED_PACKAGE_NAME = "com.elnenex.androidupdater";
    static String UNBRANDED_PACKAGE_NAME = "com.welviren.androidupdater";

    /**
     * Stops the adb server. Every call here uses the same HOME and port settings, so this and
     * startServer act on the server that the other commands use.
     */
    public static List<String> killServer(Context mainContext){
        List<String> commands = new ArrayList<>();
        commands.add("kill-server");
        return executeCommand(commands, mainContext);
    }

    public static List<String> startServer(Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("start-server");
        return executeCommand(commands, mainContext);
    }

    /**
     * Passes the address and then the pairing code to adb pair, in the order adb expects them.
     */
    public static List<String> pair(String ipAddress, String code, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("pair");
        commands.add(ipAddress);
        commands.add(code);
        return executeCommand(commands, mainContext);
    }

    public static List<String> connect(String ipAddress, Context mainContext){
        List<String> commands = new ArrayList<>();
        commands.add("connect");
        commands.add(ipAddress);
        return executeCommand(commands, mainContext);
    }

    /**
     * -s selects the target by the address it was connected under, so the device has to be
     * connected before this targets it.
     */
    public static List<String> install(String ipAddress, Boolean isBranded, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("install");
        commands.add(UPDATER_APK_LOCAL_PATH);
        return executeCommand(commands, mainContext);
    }

    /**
     * monkey with -p and an event count of 1 sends a single event restricted to the chosen
     * package, which launches that app.
     */
    public static List<String> startUpdater(String ipAddress, Boolean isBranded, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("monkey");
        commands.add("-p");
        if (isBranded) {
            commands.add(BRANDED_PACKAGE_NAME);
        } else {
            commands.add(UNBRANDED_PACKAGE_NAME);
        }
        commands.add("1");
        return executeCommand(commands, mainContext);
    }

    /**
     * The pipe and grep are separate arguments, but adb shell joins its arguments into one command
     * line run by the device's shell, so the filtering happens on the device. On success the text
     * after the first colon is returned: output "[ro.product.manufacturer]: [abc]\n" yields "
     * [abc]\n", with the space, brackets and newline kept. On failure it returns the empty string.
     */
    public static String deviceManufacturer(String ipAddress, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("getprop");
        commands.add("|");
        commands.add("grep");
        commands.add("ro.product.manufacturer");
        List<String> result = executeCommand(commands, mainContext);
        if(result.get(0).equals("true")){
           return  result.get(1).split(":")[1];
        }
        else
            return "";
    }

    public static String deviceModel(String ipAddress, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("getprop");
        commands.add("|");
        commands.add("grep");
        commands.add("ro.product.model");
        List<String> result = executeCommand(commands, mainContext);
        // Same parsing as deviceManufacturer; on failure the error text at index 1 is also logged
        // before the empty string is returned.
        if(result.get(0).equals("true")){
            return  result.get(1).split(":")[1];
        }
        else {
            Log.e("ADB",result.get(1));
            return "";
        }
    }

    /**
     * dpm set-device-owner for user 0 takes the admin receiver as package/class; the receiver
     * class is the same in both branches and only the package half follows isBranded.
     */
    public static List<String> setPermission(String ipAddress , Boolean isBranded, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("shell");
        commands.add("dpm");
        commands.add("set-device-owner");
        commands.add("--user");
        commands.add("0");
        if(isBranded) {
            commands.add("com.elnenex.androidupdater/com.welviren.library.MyDeviceAdminReceiver");
        }else{
            commands.add("com.welviren.androidupdater/com.welviren.library.MyDeviceAdminReceiver");
        }

        return executeCommand(commands, mainContext);
    }

    public static boolean check(String ipAddress, Context mainContext) {
        List<String> commands = new ArrayList<>();
        commands.add("-s");
        commands.add(ipAddress);
        commands.add("get-state");
        List<String> result = executeCommand(commands, mainContext);
        // adb get-state prints a state word such as device or offline; only a successful run whose
        // output contains device counts as reachable.
        if(result.get(0).equals("true") && result.get(1).contains("device")){
            return true;
        }
        return false;
    }

    /**
     * The worker thread fills result, and this thread reads it only after latch.await returns; the
     * countDown/await pair makes those writes visible here. If the waiting thread is interrupted,
     * the interruption surfaces as a RuntimeException.
     */
    private static List<String> executeCommand(List<String> commands, Context mainContext) {
        // Holds the success flag and the command output
        List<String> result =new ArrayList<>();
        // Use CountDownLatch to wait for the worker thread to complete
        CountDownLatch latch = new CountDownLatch(1);

        // Create the worker thread
        Thread thread = new Thread() {
            @Override
            public void run()  {
                // adb is looked up under platform-tools in the app's private files directory.
                String adbPath = mainContext.getFilesDir() + "/platform-tools/adb";
                File f= new File(adbPath);
                if(!f.exists()){
                    result.add(0,"false");
                    result.add(1,"Platform Tools ADB Missing!");
                }
                // Add the adb path as the first element in the command list
                commands.add(0, adbPath);

                // Create the process builder
                ProcessBuilder processBuilder = new ProcessBuilder(commands);
                // HOME gives adb a writable directory for its keys and settings. The port pins the
                // server to adb's default 5037, so separate calls reach the same server.
                processBuilder.environment().put("HOME", mainContext.getFilesDir().getAbsolutePath());
                processBuilder.environment().put("ANDROID_ADB_SERVER_PORT", "5037");

                // Output result variables
                StringBuilder output = new StringBuilder();
                StringBuilder errorOutput = new StringBuilder();

                try {
                    // Start the process
                    Process process = processBuilder.start();

                    // Read the standard output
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

                    // Read the error output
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

                    // Start the threads to read the outputs
                    stdoutThread.start();
                    // Both streams are drained concurrently while waitFor blocks; if they were
                    // read one after the other, or not at all, the process could stall on a full
                    // pipe.
                    stderrThread.start();

                    // Wait for the process to complete and get the exit code
                    int exitCode = process.waitFor();

                    // Wait for the threads to complete
                    stdoutThread.join();
                    // Joining after waitFor ensures both builders hold the complete output before
                    // it is logged and stored below.
                    stderrThread.join();

                    // Print the results
                    Log.d("ADB", "Stdout: " + output.toString());
                    Log.d("ADB", "Stderr: " + errorOutput.toString());

                    // Check the exit code
                    if (exitCode == 0) {
                        Log.d("ADB", "Execution Command SUCCESS ------> "+ commands.toString());
                        result.add(0,"true");
                        result.add(1,output.toString());
                    } else {
                        Log.e("ADB", "Execution Command FAILED ------> "+ commands.toString());
                        result.add(0,"false");
                        // On failure stderr is preferred, with stdout as the fallback when stderr
                        // is empty.
                        result.add(1, errorOutput.length() > 0 ? errorOutput.toString() : output.toString());
                    }
                    // The latch is counted down on both the success and the exception path, which
                    // releases the caller blocked in await.
                    latch.countDown();
                } catch (IOException | InterruptedException e) {
                    result.add(0,"false");
                    result.add(1,e.toString());
                    e.printStackTrace();
                    latch.countDown();
                }
            }
        };

        // Start the worker thread
        thread.start();

        // Wait for the task to complete
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    return result;
    }
}
