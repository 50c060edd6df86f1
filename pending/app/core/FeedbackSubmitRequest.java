package app.core;

public class FeedbackSubmitRequest extends BaseRequest {
}
