/*
 * Maps a day/night mode ordinal to a numeric code.
 */
package app.stats3;

import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr;

public class DayNightModeMapper {
    /**
     * type is compared against enum ordinals, so the result depends on the order in which
     * DayNightMode is declared: FOLLOW_SYSTEM gives 1, LIGHT 2, DARK 3, FOLLOW_TIME 4, and
     * anything else -1.
     */
    public static int toDayNightModeCode(int type) {
        if (type == DayNightModMgr.DayNightMode.LIGHT.ordinal()) {
            return 2;
        } else if (type == DayNightModMgr.DayNightMode.DARK.ordinal()) {
            return 3;
        } else if (type == DayNightModMgr.DayNightMode.FOLLOW_SYSTEM.ordinal()) {
            return 1;
        } else if (type == DayNightModMgr.DayNightMode.FOLLOW_TIME.ordinal()) {
            return 4;
        } else {
            return -1;
        }
    }
}
