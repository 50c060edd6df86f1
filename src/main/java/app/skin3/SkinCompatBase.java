package app.skin3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.skin.widget.SkinResources;

/**
 * Base for skin helpers. Subclasses implement refreshSkin and look up resources through
 * SkinResources, passing along the enabled flag. setEnabled only stores the flag, while
 * setEnabledAndApply also refreshes right away.
 */
public abstract class SkinCompatBase {
  
  private boolean enabled = true;
  
  public void setEnabled(boolean enable) {
    enabled = enable;
  }
  
  public void setEnabledAndApply(boolean enable) {
    enabled = enable;
    refreshSkin();
  }
  
  public abstract void refreshSkin();
  
  public static final int sanitizeColor(@ColorInt int color) {
    // toHexString drops leading zeros, so the test depends on the whole value. Example: 0x1AFFFFFF
    // gives "1affffff" and becomes transparent. 0xFF112233 gives "ff112233" and is kept.
    // 0x00012345 gives "12345" and also becomes transparent.
    var hexString = Integer.toHexString(color);
    if (hexString.startsWith("1")) {
      // 十六进制以"1"开头的颜色值按透明色处理
      return Color.TRANSPARENT;
    }
    
    return color;
    
  }
  
  protected @Nullable ColorStateList getColorStateList(Context context, @ColorRes int id) {
    return SkinResources.INSTANCE.resolveColorStateList(context, id, enabled);
  }
  
  protected @Nullable Drawable getDrawable(Context context, @DrawableRes int id) {
    return SkinResources.INSTANCE.resolveDrawable(context, id, enabled);
  }
  
  
}
