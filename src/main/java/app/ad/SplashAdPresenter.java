package app.ad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

/**
 * 广告展示 presenter 接口。
 */
public interface SplashAdPresenter extends IAdPresenter {
    interface AdListener {
        void onMusicReady(Music music);
    }

    Music getCurrentMusic();

    boolean addAdListener(AdListener listener);

    /**
     * Redeclared from IAdPresenter. isAdReady is a separate query and may differ from it.
     */
    @Override
    boolean isReady();

    boolean isAdReady();

    int getStatus();

    boolean stop();

    /** Whether the player may seek now (not while an ad plays). */
    boolean canSeek();
}
