/*
 * A base request carrying a start string, an int count and a digest string, each read through its
 * getter.
 */
package model;

import app.core.BaseRequest;

public class LikeListQuery extends BaseRequest {
    private String start;
    private int count;
    private String digest;

    public String getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public String getDigest() {
        return digest;
    }
}
