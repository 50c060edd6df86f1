package mediarequest;

import db.DataRequest;

public class VideoCategoryDetailRequest implements DataRequest {
}
