/*
 * Declares an ad presenter that loads an ad, reports readiness, and exposes its typed view and
 * AdType, with lifecycle State changes sent to a PresenterStateListener bound to the same view
 * type.
 */
package cn.zenrevik.mod.ad.base.mvp.presenter;

import cn.zenrevik.mod.ad.base.AdType;

import adview.IAdView;

public interface IAdPresenter<V extends IAdView> {

    void load();

    boolean isReady();

    V getView();

    AdType getAdType();

    enum State {
        Init,
        Loading,
        Loaded,
        Showing,
        // 广告展示结束
        Success,
        Fail,
        // 跳转广告
        OpenAd,
        // 关闭广告
        Skip,
        ForceStop,
    }

    interface PresenterStateListener<V extends IAdView> {

        void onStateChanged(IAdPresenter<V> presenter, State state);

    }

}
