package app.user;

import api.facade.LegacyKwApi;
import api.facade.ValueHolder;

import cn.zenrevik.open.FavoriteType;

/**
 * 收藏数据获取接口
 */
public interface FavoriteFetcher {
    /**
     * 获取收藏列表
     * @param type 收藏类型
     * @param page 页码
     * @param size 每页数量
     * @param callback 查询回调
     * @return 请求结果对象
     */
    ValueHolder fetchFavorites(FavoriteType type, int page, int size, 
                              LegacyKwApi.QukuRequestCallback callback);
}
