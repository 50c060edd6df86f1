package app.theme2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import logging.Logger2;

import cn.zenrevik.application.App;

/**
 * Decides whether the device is in night mode. NightModeDetector first asks the system
 * UiModeManager, and only its explicit no or yes settles the answer. For any other value, such as
 * auto or custom, or when the service is missing, it falls back to the night bits of the app's
 * current Configuration. Holder exposes one shared checker that delegates to the detector, and
 * HOLDER is its single instance.
 */
public interface NightModeChecker {
  boolean isNightMode();
  
  final class NightModeDetector {
    public static boolean isNightMode(NightModeChecker checker) {
      // UiModeManager
      UiModeManager uiMM = null;
      final var service =
        App.getInstance().getSystemService(Context.UI_MODE_SERVICE);
      // A service that is missing or of another type leaves uiMM null, which in turn leaves mode
      // null.
      if (service instanceof UiModeManager uiModeManager) {
        uiMM = uiModeManager;
      }
      
      Integer mode = null;
      mode = uiMM != null ? uiMM.getNightMode() : null;
      
      // uiMM明确返回日间或夜间模式时直接使用
      if (mode != null) {
        // 日间模式 -> 返回false
        if (mode == UiModeManager.MODE_NIGHT_NO) {
          Logger2.info("ISkin", "当前什么模式: 白天模式");
          return false;
        }
        // 夜间模式-> 返回true
        else if (mode == UiModeManager.MODE_NIGHT_YES) {
          Logger2.info("ISkin", "当前什么模式: 夜间模式");
          return true;
        }
      }
      
      // 否则根据 Configuration.uiMode 的 UI_MODE_NIGHT_MASK 位判断
      var modeFlag =
        App.getInstance().getResources().getConfiguration().uiMode &
          Configuration.UI_MODE_NIGHT_MASK;
      // The mask keeps only the night bits. Example: a uiMode of 0x21 masked with 0x30 gives 0x20,
      // which is UI_MODE_NIGHT_YES, so the result is true.
      return switch (modeFlag) {
        case Configuration.UI_MODE_NIGHT_YES -> {
          Logger2.info("ISkin", "当前什么模式: 夜间模式");
          yield true;
        }
        case Configuration.UI_MODE_NIGHT_NO -> {
          Logger2.info("ISkin", "当前什么模式: 白天模式");
          yield false;
        }
        // UI_MODE_NIGHT_UNDEFINED, or any other value, counts as day mode.
        default -> false;
      };
    }
  }
  
  final class Holder {
    private Holder() {}
    
    static final Holder INSTANCE = new Holder();
    
    /**
     * One anonymous checker is created at class initialization and shared through getChecker.
     */
    private final static NightModeChecker checker =
      new NightModeChecker() {
        @Override
        public boolean isNightMode() {
          return NightModeDetector.isNightMode(this);
        }
      };
    
    /** 获取检查器 */
    public final NightModeChecker getChecker() {
      return checker;
    }
  }
  
  public static final Holder HOLDER = Holder.INSTANCE;
}
