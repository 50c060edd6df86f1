package app.core;

public class SkinSearchRequest extends BaseRequest {
    private String pageInfo;

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }
}
