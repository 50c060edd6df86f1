package app.player2;

import app.playcontrol.AdPlayControlImpl;
import app.playcontrol.SdkPlayControlImpl;

import cn.zenrevik.base.util.BuildConfig;

/**
 * Gives out the single PlayerController. The implementation is chosen by build type the first time
 * getPlayer is called.
 */
public class PlayerProvider {
  public static class Holder {
    private static PlayerController instance;
    
    static {
      // Non-SDK builds get the ad-capable controller; SDK builds get the SDK one.
      if (!BuildConfig.isSdkBuild()) {
        instance = new AdPlayControlImpl();
      }else {
        instance = new SdkPlayControlImpl();
      }
      // init runs once, inside class initialization, so getPlayer never returns a controller that
      // has not been initialized.
      instance.init();
    }
  }
  
  public static PlayerController getPlayer() {
    return Holder.instance;
  }
  
}
