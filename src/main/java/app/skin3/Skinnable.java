package app.skin3;

/**
 * 可换肤的控件。
 */
public interface Skinnable {
  /**
   * Single-method contract: applySkin is called to reapply the skin.
   */
  void applySkin();
}
