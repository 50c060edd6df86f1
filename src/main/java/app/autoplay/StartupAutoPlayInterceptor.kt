package app.autoplay

import android.os.Bundle
import logging.Logger2
import app.playback2.ForegroundCheck

class StartupAutoPlayInterceptor(private val args: Bundle) : ForegroundCheck {
    // Intercepts startup autoplay when the app was launched by the STARTAPP action without "auto_play"
    override fun isForeground(): Boolean {
        // A missing "auto_play" key reads as false, so any STARTAPP launch without it returns true
        // and blocks autoplay.
        if (args.getString("lite.action") == "cn.zenrevik.autolite.action.STARTAPP" && !args.getBoolean("auto_play")) {
            Logger2.warn("MiddlewareAutoPlay", "[interceptStartupAutoPlay] do not autoplay")
            return true
        }
        return false
    }
}
