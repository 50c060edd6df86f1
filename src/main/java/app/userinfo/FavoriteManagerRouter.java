/*
 * Sends favorite-list fetches to a FavoriteFetcher chosen by the current content type. When the
 * registry has no fetcher for that type, it falls back to a new UserFavoriteManager. The
 * constructor registers onContentTypeChanged, which replaces the delegate whenever the content
 * type changes. fetchFavorites passes each call unchanged to the current delegate.
 */
package app.userinfo;

import api.facade.LegacyKwApi;
import api.facade.ValueHolder;
import api.v2.ListenerRegistry;
import app.user.FavoriteFetcher;
import cn.zenrevik.open.FavoriteType;
import logging.Logger2;

public class FavoriteManagerRouter implements FavoriteFetcher {

    /**
     * Has no initializer, so it stays null until onContentTypeChanged first assigns it.
     */
    private FavoriteFetcher contentAPI;
    public FavoriteManagerRouter() {
        // 内容类型变化时切换对应的实现
        ListenerRegistry.addListenerAndNotify(this::onContentTypeChanged);
    }

    private void onContentTypeChanged(int type) {
        FavoriteFetcher contentApi = ListenerRegistry.getInstance(type, FavoriteFetcher.class);
        if (contentApi == null) {
            this.contentAPI = new UserFavoriteManager();
        } else {
            this.contentAPI = contentApi;
        }
        Logger2.info("UserFavoriteMgrImp", "ContentTypeMgr -> UserFavoriteMgrImp-contentAPI:" + contentAPI);
    }

    @Override
    public ValueHolder<LegacyKwApi.QukuRequestCallback> fetchFavorites(FavoriteType favoriteType, int page, int count, LegacyKwApi.QukuRequestCallback requestCallback) {
        return contentAPI.fetchFavorites(favoriteType, page, count, requestCallback);
    }
}
