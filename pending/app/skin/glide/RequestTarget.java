package app.skin.glide;

import target.ImageTarget;

/**
 * 一个target的泛型
 */
public abstract class RequestTarget<R> {
    /**
     * Set only in the constructor. Because it is private, subclasses cannot reach it.
     */
    private ImageTarget<R> target;

    public RequestTarget(ImageTarget<R> target) {
        this.target = target;
    }
}
