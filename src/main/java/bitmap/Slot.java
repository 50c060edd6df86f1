/*
 * Plain mutable record: point starts null and index and count start at zero until set. No setter
 * checks its argument.
 */
package bitmap;

/**
 * Mutable holder of a point, an index and a count.
 */
public final class Slot {
    private Vector3 point;
    private int index;
    private int count;

    public final Vector3 getPoint() {
        return point;
    }

    public final int getIndex() {
        return index;
    }

    public final int getCount() {
        return count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Keeps the given reference, so later changes made to that Vector3 show through getPoint.
     */
    public final void setPoint(Vector3 vector3) {
        this.point = vector3;
    }

}
