/*
 * Reports whether playback should resume from the last position at launch, and returns true when
 * no App instance exists yet.
 */
package app.misc;

import cn.zenrevik.application.App;

public class LaunchPlayUtil {

    /**
     * 接着上次的进度播放
     */
    public static boolean isPlayFromLastPosition() {
        App app = App.getInstance();
        if (app == null) {
            return true;
        }
        return app.playFromLastPositionWhenLaunch();
    }

}
