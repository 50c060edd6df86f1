package db;

import db.DataRequest;

public class FmSearchRequest implements DataRequest {
}
