package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import imaging.ImageTarget;
import imaging.LoadListener;
import app.skin.glide.RequestTarget;

import od.d_2;

/**
 * Thin wrapper over a Glide RequestBuilder. Each method forwards to it and returns this for
 * chaining, except intoTarget and build.
 */
public class RequestBuilder<TranscodeType> {
    private com.bumptech.glide.RequestBuilder glideRequest;
    private RequestCallback callbackHolder = new RequestCallback();

    public RequestBuilder(com.bumptech.glide.RequestBuilder glideRequest) {
        this.glideRequest = glideRequest;
    }

    public RequestBuilder<TranscodeType> apply(KwRequestOptions requestOptions) {
        glideRequest.a(requestOptions.getEngineOptions());
        return this;
    }

    public RequestBuilder<TranscodeType> addListener(@NonNull yc.a_2 strategy) {
        glideRequest.h(strategy);
        return this;
    }

    public RequestBuilder<TranscodeType> into(ImageView target) {
        glideRequest.B0(target);
        return this;
    }

    /**
     * Glide receives the object from getTarget(), while the caller gets back the same ImageTarget
     * it passed in.
     */
    public ImageTarget intoTarget(ImageTarget target) {
        glideRequest.y0(target.getTarget());
        return target;
    }

    /**
     * A null url is passed straight through.
     */
    public RequestBuilder<TranscodeType> load(@Nullable String url) {
        glideRequest.I0(url);
        return this;
    }

    public RequestBuilder<TranscodeType> setCacheable(boolean b) {
        glideRequest.T(b);
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(int resId) {
        glideRequest.Z(resId);
        return this;
    }

    public od.a_2<TranscodeType> build() {
        return glideRequest.L0();
    }

    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transition) {
        glideRequest.N0(transition);
        return this;
    }

    /**
     * Adapts raw callbacks to a LoadListener. When no delegate is set, both callbacks return
     * false.
     */
    private class RequestCallback implements d_2<TranscodeType> {
        private final String TAG = RequestCallback.class.getSimpleName();
        private LoadListener<TranscodeType> delegate;

        @Override
        public boolean b(@Nullable GlideException e, Object model, pd.i<TranscodeType> target, boolean isFirstResource) {
            if (delegate != null) {
                // A new CallbackTarget wraps the target on every call, so the delegate only sees a
                // RequestTarget.
                return delegate.onLoadFailed(e, model, new CallbackTarget<TranscodeType>(target), isFirstResource);
            }

            return false;
        }

        @Override
        public boolean h(TranscodeType resource, Object model, pd.i<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
            if (delegate != null) {
                return delegate.onResourceReady(resource, model, new CallbackTarget<TranscodeType>(target), dataSource, isFirstResource);
            }

            return false;
        }
    }

    private static class CallbackTarget<R> extends RequestTarget<R> {
        public CallbackTarget(pd.i<R> target) {
            super(target);
        }
    }
}
