/*
 * Static fallback operations for a ZenraTroChecker. Reset does nothing, and both checks return
 * false regardless of the checker, the music or the flag.
 */
package app.zenratro;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;

/**
 * {@link ZenraTroChecker} 的默认实现：不做任何处理，检查均返回 false。
 */
public final class ZenraTroHelper {

    public static void resetFreePlay(@NonNull ZenraTroChecker zenraTroChecker) {
    }

    public static boolean checkDownloadAllowed(@NonNull ZenraTroChecker zenraTroChecker, Music music) {
        return false;
    }

    public static boolean checkPlayAllowed(@NonNull ZenraTroChecker zenraTroChecker, Music music, boolean isPlay) {
        return false;
    }
}
