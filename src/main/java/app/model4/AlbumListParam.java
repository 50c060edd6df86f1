package app.model4;

import model.LikeListQuery;

/**
 * Asks for the long-audio albums of a list: its id, a flag and how many at most.
 */
public class AlbumListParam extends LikeListQuery {
    private String id;
    private int flag;
    private int limitSize;

    public void setId(String id) {
        this.id = id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }
}
