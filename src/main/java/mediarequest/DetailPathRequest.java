package mediarequest;

import db.DataRequest;

public class DetailPathRequest implements DataRequest {
}
