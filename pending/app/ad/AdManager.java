/*
 * Singleton entry point for ads: its static fields bind the splash-ad manager and the presenter
 * when the class loads, and release() forwards to AdCore.release().
 */
package app.ad;

import cn.zenrevik.mod.ad.ISplashAdMgr;
import cn.zenrevik.mod.ad.SplashAdManager;

import adcore.AdCore;

import adimpl.PresenterHolder;

/**
 * 广告模块的入口，持有启动页广告管理器和广告 presenter。
 */
public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    private static final ISplashAdMgr splashAdManager = SplashAdManager.instance;

    private static final SplashAdPresenter presenter = PresenterHolder.presenter;

    private AdManager() {}

    public final void release() {
        AdCore.release();
    }
}
