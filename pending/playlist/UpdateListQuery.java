package playlist;


public class UpdateListQuery extends PlaylistQuery {
    private long pid;
    private String op;
    private String songIds;

    public long getPid() {
        return pid;
    }

    public String getOp() {
        return op;
    }

    public String getSongIds() {
        return songIds;
    }
}
