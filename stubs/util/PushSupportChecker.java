// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): push needs the SDK's server, so no device supports it here.
package util;

import android.content.Context;

public class PushSupportChecker {
    public static boolean isSupported(Context context) {
        return false;
    }
}
