package app.core;

import core.SkinListQuery;
public class SkinListRequest extends SkinListQuery {
    private int skinType;

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }
}
