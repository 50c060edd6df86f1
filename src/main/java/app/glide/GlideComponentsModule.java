package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

/**
 * Glide组件注册模块基类
 * <p>
 * 用于向Glide注册自定义组件的模块基类。
 * </p>
 */
public abstract class GlideComponentsModule {
  
  /**
   * 注册Glide组件
   * <p>
   * 默认实现为空，子类可以重写此方法来注册自定义组件。
   * </p>
   * 
   * @param context 应用上下文
   * @param glide Glide实例
   * @param registry Registry实例，用于注册自定义组件
   */
  public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
      @NonNull Registry registry) {
    // Default empty implementation.
  }
}
