/*
 * When its timeout fires, closes the web pay page opened by the play intercept.
 */
package cn.zenrevik.pay;

import events.EventBus;

/**
 * 播放拦截回调，关闭h5支付页面
 */
public final class PlayInterceptCallback extends EventBus.Callback {
    PlayInterceptCallback() {
    }

    @Override
    public void onTimeout() {
        WebPayUtils.INSTANCE.closeWebPayActivity();
    }
}
