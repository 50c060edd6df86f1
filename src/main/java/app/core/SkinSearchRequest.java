package app.core;

import request.SkinInfoRequest;

/** The skin-info request: the skins whose serial numbers the keyword lists. */
public class SkinSearchRequest extends SkinInfoRequest {
    private String pageInfo;

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getSerialNumbers() {
        return getKeyword();
    }
}
