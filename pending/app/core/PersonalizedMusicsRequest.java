package app.core;

public class PersonalizedMusicsRequest extends BaseRequest {
    private long id;
    private String type;
    private boolean fetchAll;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }
}
