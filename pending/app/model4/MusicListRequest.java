package app.model4;

import app.core.BaseRequest;

public class MusicListRequest extends BaseRequest {
}
