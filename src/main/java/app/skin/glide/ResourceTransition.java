package app.skin.glide;

import com.bumptech.glide.request.transition.Transition;

/**
 * 进入效果
 * 等同于 app.transition.Transition
 */
public interface ResourceTransition<R> extends Transition<R> {
}
