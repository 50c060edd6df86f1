/*
 * Adapts Glide target callbacks to the abstract methods of this class. An anonymous Glide
 * CustomTarget forwards each of its four callbacks to the matching outer method. It then sets the
 * outer target field to null, so getTarget returns null after the first callback until setTarget
 * stores a new target. Glide's Transition object is never passed on.
 */
package app.skin.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;

/**
 * 把内部target的回调转发给本类，每次回调后清空target
 *
 * @param <R>
 */
public abstract class CustomTarget<R> {
    private Target<R> target = new com.bumptech.glide.request.target.CustomTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
            // Glide's Transition is not a ResourceTransition, so subclasses always receive null as
            // the transition argument.
            CustomTarget.this.onResourceReady(resource, null);
            CustomTarget.this.setTarget(null);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            CustomTarget.this.onLoadStarted(placeholder);
            CustomTarget.this.setTarget(null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            CustomTarget.this.onLoadCleared(placeholder);
            CustomTarget.this.setTarget(null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            CustomTarget.this.onLoadFailed(errorDrawable);
            CustomTarget.this.setTarget(null);
        }
    };

    /**
     * This is the Glide target to give to a request. It is null once any callback has run, unless
     * setTarget has stored another.
     */
    public Target<R> getTarget() {
        return target;
    }

    public abstract void onResourceReady(@NonNull final R resource, @Nullable final ResourceTransition<? super R> transition);

    /**
     * 清除
     *
     * @param placeholder
     */
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    public void onLoadStarted(Drawable placeholder) {

    }

    public void setTarget(Target<R> target) {
        this.target = target;
    }
}
