package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

/**
 * 遗留的Glide模块接口（已废弃）
 * <p>
 * 用于配置Glide选项并向Glide注册自定义组件。
 * </p>
 */
@Deprecated
public interface LegacyGlideModule {
  
  /**
   * 配置Glide选项
   * 
   * @param context 应用上下文
   * @param builder Glide构建器，用于配置Glide选项
   */
  void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder);
  
  /**
   * 注册Glide组件
   * 
   * @param context 应用上下文
   * @param glide Glide实例
   * @param registry Registry实例，用于注册Glide组件
   */
  void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
      @NonNull Registry registry);
}
