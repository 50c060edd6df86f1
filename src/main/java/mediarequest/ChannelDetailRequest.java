package mediarequest;

import db.DataRequest;

public class ChannelDetailRequest implements DataRequest {
}
