package app.tabs;

/**
 * Mutable outer and content bounds of one tab. Only the outer left and right are read, through
 * getWidth and getCenterX.
 */
public final class TabBounds {
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;

    public final int getWidth() {
        return this.right - this.left;
    }

    /**
     * Integer division rounds the half width down. For example, left 10 and right 25 give 17.
     */
    public final int getCenterX() {
        return this.left + (getWidth() / 2);
    }

    public final void setBottom(int i) {
        this.bottom = i;
    }

    public final void setContentBottom(int i) {
        this.contentBottom = i;
    }

    public final void setContentLeft(int i) {
        this.contentLeft = i;
    }

    public final void setContentTop(int i) {
        this.contentTop = i;
    }

    public final void setContentRight(int i) {
        this.contentRight = i;
    }

    public final void setLeft(int i) {
        this.left = i;
    }

    public final void setRight(int i) {
        this.right = i;
    }

    public final void setTop(int i) {
        this.top = i;
    }
}
