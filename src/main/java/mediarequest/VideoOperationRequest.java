/*
 * A DataRequest carrying an operation string, a long id and an mv string, each read through its
 * getter.
 */
package mediarequest;

import db.DataRequest;

public class VideoOperationRequest implements DataRequest {
    private String op;
    private long id;
    private String mv;

    public String getOp() {
        return op;
    }

    public long getId() {
        return id;
    }

    public String getMv() {
        return mv;
    }
}
