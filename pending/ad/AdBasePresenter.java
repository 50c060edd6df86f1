/*
 * Presenter contract for ad views bound to an AdContainer; it adds nothing to IAdPresenter.
 */
package ad;

import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

import adview.AdContainer;

public interface AdBasePresenter<V extends AdContainer> extends IAdPresenter<V> {
}
