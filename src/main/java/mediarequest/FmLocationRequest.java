package mediarequest;

import db.DataRequest;

public class FmLocationRequest implements DataRequest {
}
