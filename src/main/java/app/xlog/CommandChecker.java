package app.xlog;

import android.app.Activity;
import android.content.Context;

import cn.zenrevik.autolite.util.SearchBackDoorUtils;

/**
 * A search text that is one of the app's maintenance commands is handled here and not sent to the
 * search service.
 */
public final class CommandChecker {
    private CommandChecker() {
    }

    public static boolean isPredefinedCommand(String text, Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return SearchBackDoorUtils.INSTANCE.handleBackDoorCommand(activity, text);
    }
}
