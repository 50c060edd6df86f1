package mediarequest;

import db.DataRequest;

public class PageRequest implements DataRequest {
}
