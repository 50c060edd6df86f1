/*
 * Routes an incoming request map to one handler in ActionHandlers, chosen by the string under
 * "kw-action". It returns that handler's ExecutorResult unchanged. Each handler reads whatever
 * other keys it needs from the same map.
 */
package executor;

import java.util.Map;

import static executor.ActionHandlers.*;
import static executor.ExecutorResult.illegalArgument;

public class ActionDispatcher {
    
    public static ExecutorResult dispatch(Map<?, ?> bundle) {
        String action = getMapValue(bundle, "kw-action");
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException. A missing or null "kw-action" gives code 26 with "no action".
        if (action == null)
            return illegalArgument("no action");
        switch (action) {
            case "replay":
                return replay();
                
            case "getCurrentSoundQuality":
                return getCurrentSoundQuality(bundle);
            case "switchSoundQuality":
                return switchSoundQuality(bundle);
                
            case "getPlayMode":
                return getPlayMode();
                
            case "openSoundEffect":
                return openSoundEffect(bundle);
            case "closeSoundEffect":
                return closeSoundEffect();
            case "getCurrentSoundEffect":
                return getCurrentSoundEffect(bundle);
                
            case "playDownloadList":
                return playDownloadList();
            case "downloadCurrentMusic":
                return downloadCurrentMusic();
                
            case "getMySongListNum":
                return getMySongListNum();
            case "getCurPageSongCount":
                return getCurPageSongCount();
                
            case "getAllSoundEffect":
                return getAllSoundEffect(bundle);
        }
        // Reached for any action with no case label. For example, "foo" yields code 26 with the
        // message "action :foo not implement".
        return illegalArgument("action :" + action + " not implement");
    }

}
