package mediarequest;

import db.DataRequest;

public class VideoRateInfoRequest implements DataRequest {
}
