// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): whether the app is in the foreground (1) or background (2).
package util;

import android.app.ActivityManager;
import android.content.Context;

public class ForeBackUtils {
    public static int getForeBackState(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 2;
    }
}
