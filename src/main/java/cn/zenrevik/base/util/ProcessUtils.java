/*
 * Finds the name of the current process and caches it in a static field. getProcessName tries four
 * sources in turn and stops at the first non-empty name: Application.getProcessName on API 28 and
 * up, /proc/<pid>/cmdline, reflection into the activity thread, and the ActivityManager list of
 * running processes. isCurrentProcess and isMainProcess compare that name with a given name or
 * with the package name.
 */
package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.application.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import logging.Logger2;

/**
 * 获取进程信息
 */
public class ProcessUtils {

    /**
     * Cache shared by getProcessName and isMainProcess. Once it is non-empty it is returned
     * without asking any source again.
     */
    private static String processName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            Logger2.debug("ProcessUtils", "processName " + processName);
            return processName;
        }
        // Each attempt assigns the cache, so a failed source leaves null or an empty string there
        // and the next source is tried.
        if (!TextUtils.isEmpty(processName = getProcessNameFromApplication())) {
            return processName;
        }
        if (!TextUtils.isEmpty(processName = getProcessNameFromProc())) {
            return processName;
        }
        if (!TextUtils.isEmpty(processName = getProcessNameFromActivityThread())) {
            return processName;
        }

        // Last resort. This source returns an empty string, never null, when nothing matches.
        if (!TextUtils.isEmpty(processName = getProcessNameByPid(App.getApplication(), android.os.Process.myPid()))) {
            return processName;
        }

        Logger2.debug("ProcessUtils", "getCurrentProcessName null !!!!");

        // Every source failed. The cache stays empty, so the next call tries them all again.
        return null;

    }

    /**
     * 通过android中的ActivityManager
     * 获取正在运行的进程信息
     */
    public static String getProcessNameByPid(Context context, int pid) {
        // A null context, a missing process list or no matching pid all give an empty string
        // rather than null.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
            if (runningProcessList == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo runningInfo : runningProcessList) {
                if (runningInfo.pid == pid) {
                    return runningInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * 从系统的Application获取进程名称
     * API 28  android 9.0
     */
    private static String getProcessNameFromApplication() {

        String processName = null;
        // Application.getProcessName exists only from API 28, so older devices get null here and
        // fall through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    /**
     * 读取文件,获取进程名称
     */
    private static String getProcessNameFromProc() {

        BufferedReader reader = null;
        String processName = null;

        try {
            // trim removes leading and trailing chars at or below the space character, and that
            // includes NUL padding in cmdline.
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

        } catch (Throwable throwable) {
            // Any read error is printed and leaves processName null, so the next source is tried.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return processName;

    }

    /**
     * 通过反射读取 ActivityThread 的进程名称
     */
    private static String getProcessNameFromActivityThread() {
        String processName = null;

        // Any failure in the reflection chain lands in the empty catch and returns null.
        try {
            Application application = App.getApplication();

            Field mLoadedApk = application.getClass().getField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            Object apk = mLoadedApk.get(application);
            Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object activityThread = mActivityThreadField.get(apk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);

        } catch (Exception e) {
        }

        return processName;

    }

    public static boolean isCurrentProcess(Context context, String processname) {
        String currentProcessName = getProcessName();
        if (currentProcessName == null) {
            return false;
        }
        return currentProcessName.equals(processname);
    }

    /**
     * The main process is the one named after the package, which is Android's default process
     * name.
     */
    public static boolean isMainProcess(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessName();
        }
        String packageName;
        if (context != null) {
            packageName = context.getPackageName();
        } else {
            packageName = null;
        }
        // A null context makes packageName null, so the check returns false.
        if (processName != null)
            return processName.equals(packageName);
        return false;
    }

    //打印 log 值
    public static void logProcessName() {
        String name = ProcessUtils.getProcessName();
        Logger2.debug("AbsPlayProxy", "process " + name);
    }

}
