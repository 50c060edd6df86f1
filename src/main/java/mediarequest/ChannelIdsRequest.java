/*
 * A DataRequest carrying channel ids as one string, read through its getter.
 */
package mediarequest;

import db.DataRequest;

public class ChannelIdsRequest implements DataRequest {
    private String channelIds;

    public String getChannelIds() {
        return channelIds;
    }
}
