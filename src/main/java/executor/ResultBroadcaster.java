/*
 * Sends an ExecutorResult back as a broadcast Intent on a fixed action string. The Intent carries
 * the request's action under "kw-action" plus the result's extras from fillIntent. A null result
 * sends only the action.
 */
package executor;

import android.content.Intent;

import cn.zenrevik.application.App;

public class ResultBroadcaster {
    /**
     * @param action 消息的值
     * @param result 结果,可以传null
     */
    public static void broadcastResult(String action, ExecutorResult result) {
        Intent intent = new Intent("cn.zenrevik.autolite.action.executor");
        intent.putExtra("kw-action", action);
        if (result != null) {
            result.fillIntent(intent);
        }
        App.getInstance().sendBroadcast(intent);
    }

    public static void broadcastSuccess(String action) {
        broadcastResult(action, ExecutorResult.success());
    }

    /**
     * Wraps data in a code-0 result, so a null data value sends no "kw-data" extra.
     */
    public static void broadcastData(String action, String data) {
        broadcastResult(action, ExecutorResult.successWithData(data));
    }

}
