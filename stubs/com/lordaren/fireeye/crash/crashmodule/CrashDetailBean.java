// Stand-in for the crash SDK's crash record (the SDK can't be had here).
package com.lordaren.fireeye.crash.crashmodule;

public class CrashDetailBean {
    public String processName;
    public String crashType;
    public String message;
    public String stackTrace;
    public long crashTime;
}
