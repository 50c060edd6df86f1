package cn.zenrevik.base.util;

/**
 * A single no-argument callback that implementers use to react to a screen click.
 */
public interface ScreenClickListener {
    public void onScreenClick();
}
