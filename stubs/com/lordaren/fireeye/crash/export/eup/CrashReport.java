// Stand-in for the crash SDK's crash reporter (the SDK can't be had here). It catches uncaught
// exceptions, asks the app's CrashHandleListener as the SDK would, and stores each crash that the
// app lets be saved as a text file in the app's files dir "fireeye_crash" (the newest
// maxStoredNum kept). Nothing is uploaded: the SDK's server can't be had.
package com.lordaren.fireeye.crash.export.eup;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CrashReport {
    static final Map<String, String> userData = new LinkedHashMap<>();
    static String crashFilter, crashRegularFilter, productVersion, deviceId, userId, deviceModel, rdmUuid, channel;
    static Context context;
    static CrashHandleListener handler;
    static CrashStrategyBean strategy;
    static boolean isMainProcess;

    public static void setProductVersion(Context c, String v) { productVersion = v; }

    public static void enableAutoGetAndroidId(Context c, boolean on) { }

    public static void setDeviceId(Context c, String id) { deviceId = id; }

    public static void setUserId(Context c, String id) { userId = id; }

    public static void setDeviceModel(Context c, String model) { deviceModel = model; }

    public static void setCrashFilter(String s) { crashFilter = s; }

    public static void setCrashRegularFilter(String regex) { crashRegularFilter = regex; }

    public static void setRdmUuid(Context c, String s) { rdmUuid = s; }

    public static void setAppChannel(Context c, String s) { channel = s; }

    public static void putUserData(Context c, String key, String value) { userData.put(key, value); }

    public static void setLogAble(boolean log, boolean debug) { }

    public static void initNativeCrashReport(Context c, String tombDir, boolean debug) { }

    public static void initCrashReport(Context c, String appId, CrashHandleListener crashHandler,
                                       UploadHandleListener uploadHandler, boolean mainProcess, CrashStrategyBean crashStrategy) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        handler = crashHandler;
        strategy = crashStrategy != null ? crashStrategy : new CrashStrategyBean();
        isMainProcess = mainProcess;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            handleCrash(thread, error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    /** Handles one crash as the SDK does for an uncaught exception; returns the stored file or null. */
    public static File handleCrash(Thread thread, Throwable error) {
        if (handler == null) return null;
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String stackTrace = stack.toString();
        if (crashFilter != null && stackTrace.contains(crashFilter)) return null;
        if (crashRegularFilter != null && Pattern.compile(crashRegularFilter).matcher(stackTrace).find()) return null;
        handler.onCrashHandleStart(isMainProcess);
        String type = error.getClass().getName();
        String process = context.getApplicationInfo().processName;
        long time = System.currentTimeMillis();
        File saved = null;
        try {
            String extraMessage = handler.getCrashExtraMessage(isMainProcess, type, thread.getName(), process, Process.myPid(), time);
            byte[] extraData = handler.getCrashExtraData(isMainProcess, type, thread.getName(), process, Process.myPid(), time);
            if (handler.onCrashSaving(isMainProcess, type, error.getMessage(), stackTrace, Process.myPid(), time,
                    "stand-in", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL)) {
                saved = save(time, "type:" + type + "\nchannel:" + channel + "\nversion:" + productVersion
                        + "\nuser:" + userData + "\nextraMessage:" + extraMessage
                        + "\nextraData:" + (extraData == null ? "" : new String(extraData, StandardCharsets.UTF_8))
                        + "\n" + stackTrace);
            }
        } finally {
            handler.onCrashHandleEnd(isMainProcess);
        }
        return saved;
    }

    private static File save(long time, String text) {
        File dir = new File(context.getFilesDir(), "fireeye_crash");
        dir.mkdirs();
        File file = new File(dir, time + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > strategy.maxStoredNum) {
            Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            for (int i = 0; i < files.length - strategy.maxStoredNum; i++) files[i].delete();
        }
        return file;
    }
}
