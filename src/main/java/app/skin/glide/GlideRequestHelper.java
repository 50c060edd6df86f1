/*
 * Creates request builders from one Glide RequestManager. Each factory method asks the manager for
 * a typed or model-bound Glide request and passes it to the RequestBuilder constructor. It stores
 * that builder in lastBuilder and returns it. clear forwards a target to the manager.
 */
package app.skin.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;

import java.io.File;

import cn.zenrevik.base.imageloader.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

public class GlideRequestHelper {
    private RequestManager requestManager;
    /**
     * Holds the most recent builder made by any factory method; each call overwrites it.
     */
    private RequestBuilder lastBuilder;

    public GlideRequestHelper(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public RequestBuilder asDrawable() {
        return lastBuilder = new RequestBuilder<>(requestManager.asDrawable());
    }

    public RequestBuilder asBitmap() {
        return lastBuilder = new RequestBuilder<>(requestManager.asBitmap());
    }

    /**
     * Releases the request Glide holds for this target, such as the one returned by a
     * CustomTarget's getTarget().
     */
    public void clear(@Nullable Target<?> target) {
        requestManager.clear(target);
    }

    public RequestBuilder fromResId(int resourceId) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(resourceId));
    }

    public RequestBuilder fromBitmap(Bitmap bitmap) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(bitmap));
    }

    public RequestBuilder fromDrawable(Drawable drawable) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(drawable));
    }

    public RequestBuilder fromFile(File file) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(file));
    }

    public RequestBuilder fromPath(String path) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(path));
    }

    /**
     * The SkinAssetPath object itself is the model, so whichever Glide model loader is registered
     * for that type decides how it is read.
     */
    public RequestBuilder fromSkinPath(SkinAssetPath assetPath) {
        return lastBuilder = new RequestBuilder<>(requestManager.load(assetPath));
    }
}
