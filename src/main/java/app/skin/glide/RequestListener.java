package app.skin.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

/**
 * Receives the outcome of one request. Each method gets the model and the RequestTarget wrapper
 * rather than a bare ImageTarget.
 */
public interface RequestListener<R> {

    /**
     * 资源加载失败时调用。
     *
     * @param e
     * @param model
     * @param target
     * @param isFirstResource
     * @return
     */
    boolean onLoadFailed(@Nullable Exception e, Object model, RequestTarget<R> target, boolean isFirstResource);

    /**
     * 资源加载成功时调用。
     *
     * @param resource 加载的资源
     * @param model
     * @param target
     * @param dataSource
     * @param isFirstResource
     * @return
     */
    boolean onResourceReady(R resource, Object model, RequestTarget<R> target, DataSource dataSource, boolean isFirstResource);
}
