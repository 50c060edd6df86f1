/*
 * Pairs each recently-played operation with a wire code and a display label.
 */
package cn.zenrevik.mod.recentlyplay;

/**
 * 最近播放的歌曲操作类型
 */
public enum RecentlyPlayOp {
    ADD("add", "新增"),
    DEL("del", "删除");

    private final String code;
    private final String label;

    RecentlyPlayOp(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    /**
     * Exact match on code; a null or unknown code falls back to ADD, so it never returns null.
     */
    public static RecentlyPlayOp fromCode(String code) {
        for (RecentlyPlayOp op : values()) {
            if (op.code.equals(code)) {
                return op;
            }
        }
        return ADD;
    }

    /**
     * Returns the code, so string concatenation yields "add" or "del".
     */
    @Override
    public String toString() {
        return code;
    }
}
