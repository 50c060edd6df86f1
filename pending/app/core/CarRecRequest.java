package app.core;

public class CarRecRequest extends BaseRequest {
}
