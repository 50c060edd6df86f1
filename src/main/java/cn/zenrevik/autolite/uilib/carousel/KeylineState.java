/*
 * Immutable holder of seven carousel layout floats: two offsets, a mask start and end, a focal
 * position and width, and spacing. All are set once in the constructor and read directly within
 * the package.
 */
package cn.zenrevik.autolite.uilib.carousel;

public class KeylineState {
    final float leftOffset;
    final float rightOffset;
    final float maskStart;
    final float maskEnd;
    final float focalX;
    final float focalWidth;
    final float spacing;

    public KeylineState(float leftOffset, float rightOffset, float maskStart, float maskEnd, float focalX, float focalWidth, float spacing) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.maskStart = maskStart;
        this.maskEnd = maskEnd;
        this.focalX = focalX;
        this.focalWidth = focalWidth;
        this.spacing = spacing;
    }
}
