package app.core;

public class FeedItemsRequest extends BaseRequest {
}
