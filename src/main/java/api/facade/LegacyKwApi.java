/*
 * Deprecated static facade for charging songs and reporting play events, both delegated to a
 * ChargeService. That service follows the current mode through the same ListenerRegistry mechanism
 * the content API uses. A nested callback type carries a request state, a message and root data.
 */
package api.facade;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import app.charge.ChargeService;
import app.charge.MusicChargeApi;

import app.online.OnlineRootInfo;

import format.MusicListFormatter;

import api.v2.ListenerRegistry;

import logging.Logger2;

import java.util.List;

@Deprecated
public class LegacyKwApi {
    /**
     * Assigned only by the mode listener; both static methods read it at call time, so each call
     * uses the service chosen for the latest mode.
     */
    private static ChargeService contentApi;

    static {
        //加载模式切换回调
        ListenerRegistry.addListenerAndNotify(new ListenerRegistry.Listener() {
            @Override
            public void onModeChanged(int mode) {
                // Falls back to a new MusicChargeApi when no ChargeService is registered for the
                // mode.
                ChargeService curAPI = ListenerRegistry.getInstance(mode, ChargeService.class);
                if (curAPI == null) {
                    contentApi = new MusicChargeApi();
                } else {
                    contentApi = curAPI;
                }

                Logger2.info("KwApi", "ContentTypeMgr -> KwApi-contentAPI:" + contentApi);
            }
        });

    }

    /**
     * 音乐扣费
     *
     * @param musicList  音乐列表
     * @param listener   音乐扣费返回结果监听器
     */
    public static ValueHolder chargeMusics(int chargeType, int operation, List<Music> musicList, MusicChargeCallback listener) {
        // The formatted song list is appended directly after the operation value, with no
        // separator.
        Logger2.debug("KwApi", "chargeMusics  invoked actionType: " + chargeType + " quality: " + operation
                + MusicListFormatter.format(musicList));
        // The caller's charge type, operation, list and listener pass through with a fixed false
        // flag; the ValueHolder returned is whatever the service returns.
        return contentApi.chargeMusics(chargeType, operation, musicList, false, listener);
    }

    public static void reportEvent(String eventId, String keyword, String action) {
        contentApi.logPlay(eventId, keyword, action);
    }


    /**
     * 歌单数据请求回调
     */
    public interface QukuRequestCallback {
        /**
         * 通过此回调返回请求结果
         *
         * @param state ：请求失败还是成功
         * @param msg   ：错误信息
         * @param datas ： 返回的数据
         */
        void onResult(QukuRequestState state, String msg, OnlineRootInfo datas);
    }

}
