/*
 * Abstract holder of the Glide Target given to its constructor, kept in a private field.
 */
package app.skin.glide;

import com.bumptech.glide.request.target.Target;

/**
 * 一个target的泛型
 */
public abstract class RequestTarget<R> {
    private Target<R> target;

    public RequestTarget(Target<R> target) {
        this.target = target;
    }
}
