package mediarequest;

import db.DataRequest;

public class ChannelPageRequest implements DataRequest {
}
