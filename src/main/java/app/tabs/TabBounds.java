/*
 * Mutable pixel rectangle for one tab plus an inner content rectangle; TabPageListener receives a
 * list of these.
 */
package app.tabs;

public final class TabBounds {
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;

    /**
     * Nothing keeps right at or above left, so swapped edges give a negative width.
     */
    public final int getWidth() {
        return this.right - this.left;
    }

    public final int getCenterX() {
        // Halves the width with integer division, so left 10 and right 25 give width 15 and centre
        // 10+7=17.
        return this.left + (getWidth() / 2);
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public final void setContentBottom(int contentBottom) {
        this.contentBottom = contentBottom;
    }

    public final void setContentLeft(int contentLeft) {
        this.contentLeft = contentLeft;
    }

    public final void setContentTop(int contentTop) {
        this.contentTop = contentTop;
    }

    public final void setContentRight(int contentRight) {
        this.contentRight = contentRight;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void setTop(int top) {
        this.top = top;
    }
}
