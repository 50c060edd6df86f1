package bitmap;

/**
 * Mutable holder of a point, an index and a count. Only the point has a getter.
 */
public final class Slot {
    private Vector3 point;
    private int index;
    private int count;

    public final Vector3 getPoint() {
        return point;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setPoint(Vector3 vector3) {
        this.point = vector3;
    }

}
