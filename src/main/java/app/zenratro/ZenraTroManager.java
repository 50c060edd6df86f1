package app.zenratro;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayImpl;

/**
 * 限免功能入口。
 *
 * <p>根据构建配置持有 {@link ZenraTroPlayImpl} 或默认的 {@link ZenraTroChecker} 实现，
 * 并通过 {@link #canPlay} / {@link #canDownload} / {@link #reset} 静态方法对外提供。
 */
public final class ZenraTroManager {
    public static final ZenraTroManager INSTANCE = new ZenraTroManager();

    /**
     * Chosen once, when the class loads, from BuildConfig.isPlayerEnabled(). A later change to
     * that value does not swap the implementation.
     */
    private static final ZenraTroChecker implementation = BuildConfig.isPlayerEnabled()
            ? new ZenraTroPlayImpl()
            : new ZenraTroChecker() {
                @Override
                public void reset() {
                    ZenraTroHelper.resetFreePlay(this);
                }

                @Override
                public boolean checkPlay(Music music, boolean isTryAll) {
                    // isTryAll arrives in ZenraTroHelper as its isPlay parameter. The result is
                    // always false there.
                    return ZenraTroHelper.checkPlayAllowed(this, music, isTryAll);
                }

                @Override
                public boolean checkDownload(Music music) {
                    return ZenraTroHelper.checkDownloadAllowed(this, music);
                }
            };

    private ZenraTroManager() {}

    /**
     * All three static methods forward to the single implementation chosen above.
     */
    public static void reset() {
        implementation.reset();
    }

    public static boolean canPlay(Music music, boolean isTryAll) {
        return implementation.checkPlay(music, isTryAll);
    }

    public static boolean canDownload(Music music) {
        return implementation.checkDownload(music);
    }
}
