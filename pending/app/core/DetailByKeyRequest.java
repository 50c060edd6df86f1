package app.core;

public class DetailByKeyRequest extends BaseRequest {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
