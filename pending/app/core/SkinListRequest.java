package app.core;

public class SkinListRequest extends BaseRequest {
    private int skinType;

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }
}
