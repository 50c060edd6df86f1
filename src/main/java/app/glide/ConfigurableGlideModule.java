package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 可配置的Glide模块基类
 * <p>
 * 在GlideComponentsModule的基础上增加了Glide选项配置。
 * </p>
 */
public abstract class ConfigurableGlideModule extends GlideComponentsModule {
  
  /**
   * 检查模块是否启用
   * 
   * @return 默认返回true
   */
  public boolean isEnabled() {
    // Returns true by default; a subclass overrides this to report the module as disabled.
    return true;
  }
  
  /**
   * 配置Glide选项
   * <p>
   * 默认实现为空，子类可以重写此方法。
   * </p>
   * 
   * @param context 应用上下文
   * @param builder Glide构建器，用于配置Glide选项
   */
  public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
    // Default empty implementation.
  }
}
