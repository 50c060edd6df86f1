/*
 * A SubscribeManager whose start does nothing at all.
 */
package app.subscribe;

/** 儿童版畅听订阅, 不请求订阅列表 */
public class NoopSubscribeManager implements SubscribeManager {
  @Override
  public void start() {
    // noop.
  }
}
