/*
 * Holds a string code, a message and optional data. The static factories fix the code for each
 * outcome: 0 success, 10008 async pending, 11 already in state, 13 downloaded, 15 downloading, 21
 * login, 22 VIP, 23 SVIP, 24 page open, 25 no data, 26 illegal argument, 27 data error, 28 not
 * found, 33 other error. Callers get the result either as a map from toMap or toMapOrError, or as
 * Intent extras from fillIntent, under "kw-code", "kw-msg" and "kw-data".
 */
package executor;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ExecutorResult {
    private String code;
    private String message;
    private String data;
    
    public ExecutorResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ExecutorResult alreadyInState() {
        return create("11", "已经是这个状态了");
    }

    public static ExecutorResult create(String code, String message) {
        return new ExecutorResult(code, message);
    }
    /**
     * A null msg falls back to the factory's default text. The illegalArgument, notFound and
     * otherError factories follow the same rule.
     */
    public static ExecutorResult dataError(String msg) {
        return create("27", msg == null ? "数据异常" : msg);
    }

    public static ExecutorResult downloaded() {
        return create("13", "已下载");
    }

    public static ExecutorResult downloading() {
        return create("15", "下载中");
    }
    public static ExecutorResult asyncPending() {
        return create("10008", "异步任务，请等待");
    }
    public static ExecutorResult illegalArgument(String msg) {
        return create("26", msg == null ? "非法参数" : msg);
    }

    public static ExecutorResult loginRequired() {
        return create("21", "需要登录");
    }
    public static ExecutorResult notFound(String msg) {
        return create("28", msg == null ? "数据没找到" : msg);
    }

    public static ExecutorResult noData() {
        return create("25", "没有数据");
    }
    public static ExecutorResult otherError(String msg) {
        return create("33", msg == null ? "other error" : msg);
    }

    public static ExecutorResult pageOpened() {
        return create("24", "页面已经打开了");
    }

    /**
     * Success carries null data, so no "kw-data" entry is written to the map or the intent.
     */
    public static ExecutorResult success() {
        return successWithData(null);
    }
    public static ExecutorResult successWithData(String data) {
        ExecutorResult result = new ExecutorResult("0", "success");
        result.setData(data);
        return result;
    }
    public static ExecutorResult svipRequired() {
        return create("23", "需要SVIP");
    }
    public static ExecutorResult vipRequired() {
        return create("22", "需要VIP");
    }
    
    /**
     * A null result is replaced by a code-33 result, so the returned map always holds "kw-code"
     * and "kw-msg".
     */
    public static Map<String, String> toMapOrError(ExecutorResult result) {
        if (result == null) {
            result = ExecutorResult.otherError("AutoSdkResult is null");
        }
        return result.toMap();
    }

    /**
     * A null intent is ignored. "kw-data" is added only when data is non-null, matching toMap.
     */
    public void fillIntent(Intent intent) {
        if (intent == null)
            return;

        intent.putExtra("kw-code", code);
        intent.putExtra("kw-msg", message);
        if (data != null)
            intent.putExtra("kw-data", data);
    }

    public Map<String, String> toMap() {
        Map<String, String> result = new HashMap<>();
        result.put("kw-code", code);
        result.put("kw-msg", message);
        if (data != null)
            result.put("kw-data", data);
        return result;
    }
    public void setData(String data) {
        this.data = data;
    }

    /**
     * The text includes only code and message; data is left out.
     */
    @Override
    public String toString() {
        return "AutoSdkResult{" +
                "code='" + code + '\'' +
                ", msg='" + message + '\'' +
                '}';
    }

}
