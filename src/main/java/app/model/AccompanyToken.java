package app.model;

/**
 * Holds a token string together with three int counters and a long timestamp, through plain
 * getters and setters, plus a toString that joins every field.
 */
public final class AccompanyToken {
    /**
     * The numeric fields start at -1 rather than 0, so a field that was never set reads back as
     * -1.
     */
    private int accompanyTime = -1;
    private int useNum = -1;
    private int numCount = -1;
    private long timestamp = -1L;
    private String token;

    public final int getAccompanyTime() {
        return this.accompanyTime;
    }

    public final int getNumCount() {
        return this.numCount;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getToken() {
        return this.token;
    }

    public final int getUseNum() {
        return this.useNum;
    }

    public final void setAccompanyTime(int accompanyTime) {
        this.accompanyTime = accompanyTime;
    }

    public final void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    @Override
    public String toString() {
        // Example: accompanyTime 30, useNum 1, numCount 5, timestamp 1000 and a null token give
        // "accompanyTime:30,useNum:1,numCount:5,timestamp:1000,token:null".
        return "accompanyTime:" + this.accompanyTime + ",useNum:" + this.useNum + ",numCount:" + this.numCount + ",timestamp:" + this.timestamp + ",token:" + this.token;
    }
}
