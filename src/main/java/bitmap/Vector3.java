/*
 * Mutable three-float offset. X has its own setter, while Y and Z change only through setOffsets,
 * which overwrites all three at once.
 */
package bitmap;

public final class Vector3 {
    private float offsetX;
    private float offsetY;
    private float offsetZ;

    public Vector3(float x,float y,float z) {
        this.offsetX = x;
        this.offsetY=y;
        this.offsetZ=z;
    }

    public final void setOffsets(float offsetX,float offsetY,float offsetZ){
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.offsetZ=offsetZ;
    }

    /**
     * Leaves all three offsets at 0.0f.
     */
    public Vector3(){

    }

    public final float getOffsetZ() {
        return offsetZ;
    }

    public final float getOffsetX() {
        return offsetX;
    }
    public final float getOffsetY(){
        return offsetY;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }
}
