/*
 * Pluggable dp and sp to whole-pixel conversion that DimenUtil defers to when set.
 */
package app.textsize;

public interface DimenConverter {
    int toPixelsDp(float dp);

    int toPixelsSp(float sp);
}
