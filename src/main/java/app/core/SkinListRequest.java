package app.core;

import core.SkinListQuery;
public class SkinListRequest extends SkinListQuery {
    private int skinType;

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    /** The list's skin type is the one the request body sends as "type". */
    @Override
    public int getType() {
        return skinType;
    }
}
