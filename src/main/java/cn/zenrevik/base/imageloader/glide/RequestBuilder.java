/*
 * Wraps a Glide RequestBuilder so callers chain app-level calls. Most methods forward one setting
 * to the wrapped glideRequest and return this; apply unwraps KwRequestOptions. A load is started
 * by into, intoTarget or submit. into and intoTarget hand Glide a view or a CustomTarget's inner
 * target, and submit returns Glide's future as it is. The inner RequestCallback adapts Glide
 * listener calls to the app's RequestListener, wrapping each Glide target in a CallbackTarget.
 */
package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import app.skin.glide.CustomTarget;
import app.skin.glide.RequestListener;
import app.skin.glide.RequestTarget;


public class RequestBuilder<TranscodeType> {
    /**
     * Every call forwards to this one Glide builder, so settings must come before into, intoTarget
     * or submit starts the load.
     */
    private com.bumptech.glide.RequestBuilder glideRequest;
    /**
     * Starts with a null delegate, in which case both of its callbacks return false.
     */
    private RequestCallback callbackHolder = new RequestCallback();

    public RequestBuilder(com.bumptech.glide.RequestBuilder glideRequest) {
        this.glideRequest = glideRequest;
    }

    /**
     * Merges the options held by requestOptions into this request through Glide's apply.
     */
    public RequestBuilder<TranscodeType> apply(KwRequestOptions requestOptions) {
        glideRequest.apply(requestOptions.getEngineOptions());
        return this;
    }

    public RequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        glideRequest.diskCacheStrategy(strategy);
        return this;
    }

    /**
     * Starts the load into the view and returns this wrapper, not Glide's ViewTarget.
     */
    public RequestBuilder<TranscodeType> into(ImageView target) {
        glideRequest.into(target);
        return this;
    }

    /**
     * Glide receives the object from getTarget(), while the caller gets back the same CustomTarget
     * it passed in.
     */
    public CustomTarget intoTarget(CustomTarget target) {
        glideRequest.into(target.getTarget());
        return target;
    }

    /**
     * A null url is passed to Glide unchanged, and Glide handles the null model itself.
     */
    public RequestBuilder<TranscodeType> load(@Nullable String url) {
        glideRequest.load(url);
        return this;
    }

    /**
     * true lets the load succeed only from memory or disk cache, with no fetch from the source.
     */
    public RequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        glideRequest.onlyRetrieveFromCache(onlyFromCache);
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(int resId) {
        glideRequest.placeholder(resId);
        return this;
    }

    /**
     * One size serves as both width and height.
     */
    public RequestBuilder<TranscodeType> override(int size) {
        glideRequest.override(size);
        return this;
    }

    /**
     * Starts the load and returns Glide's FutureTarget; calling get() on it blocks until the
     * result arrives or the load fails.
     */
    public com.bumptech.glide.request.FutureTarget<TranscodeType> submit() {
        return glideRequest.submit();
    }

    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transition) {
        glideRequest.transition(transition);
        return this;
    }

    /**
     * Adapts Glide's listener to the app's RequestListener. A false return lets Glide go on to
     * update the target itself, which is also what happens when no delegate is set.
     */
    private class RequestCallback implements com.bumptech.glide.request.RequestListener<TranscodeType> {
        private final String TAG = RequestCallback.class.getSimpleName();
        private RequestListener<TranscodeType> delegate;

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<TranscodeType> target, boolean isFirstResource) {
            if (delegate != null) {
                // Each callback wraps Glide's target in a new CallbackTarget, so the delegate only
                // ever receives the app's RequestTarget type.
                return delegate.onLoadFailed(e, model, new CallbackTarget<TranscodeType>(target), isFirstResource);
            }

            return false;
        }

        @Override
        public boolean onResourceReady(TranscodeType resource, Object model, com.bumptech.glide.request.target.Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
            if (delegate != null) {
                return delegate.onResourceReady(resource, model, new CallbackTarget<TranscodeType>(target), dataSource, isFirstResource);
            }

            return false;
        }
    }

    /**
     * Adds no behaviour of its own and only passes Glide's target to RequestTarget's constructor.
     */
    private static class CallbackTarget<R> extends RequestTarget<R> {
        public CallbackTarget(com.bumptech.glide.request.target.Target<R> target) {
            super(target);
        }
    }
}
