/*
 * Defines the callback a splash ad manager uses to report how a splash ad ended, passing the
 * displayed ad and one of four result states.
 */
package cn.zenrevik.mod.ad;

import admodel.AdDisplayable;

public interface ISplashAdMgr {

    interface OnSplashAdShowListener {
        // 开屏广告显示结果
        void onSplashAdShow(AdDisplayable adDisplayable, State state);

        enum State {
            // 广告正常结束
            Finish,
            // 跳过广告
            Skip,
            // 打开广告
            OpenAd,
            // 没有广告
            NoAd,
        }
    }

}
