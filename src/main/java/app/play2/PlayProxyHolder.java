/*
 * Singleton that looks up the PlayProxy through MainService's AudioProxy on every call, caching
 * nothing, and returns null while no AudioProxy is available.
 */
package app.play2;

import androidx.annotation.Nullable;

import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.MainService;

import audio.AudioProxy;

public class PlayProxyHolder {

    public static final PlayProxyHolder INSTANCE;

    static {
        INSTANCE = new PlayProxyHolder();
    }

    @Nullable public PlayProxy getPlayProxy() {
        final AudioProxy proxy = MainService.getAudioProxy();
        return proxy == null ? null : proxy.getPlayProxy();
    }

    private PlayProxyHolder() {
        super();
    }
}
