package core;

import app.core.BaseRequest;

public class SettingConfQuery extends BaseRequest {
}
