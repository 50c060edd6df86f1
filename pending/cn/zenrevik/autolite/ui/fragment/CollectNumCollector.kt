/*
 * Handles each new collect count by logging it and writing it into the fragment's item at index 0.
 */
package cn.zenrevik.autolite.ui.fragment

import logging.Logger2
import player.PlayerManager
import kotlinx.coroutines.flow.FlowCollector

internal class CollectNumCollector(private val fragment: HomeRecommendFragment) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onCollectNum(value)
    }

    private fun onCollectNum(i: Int) {
        Logger2.log("HomeRecommendFragment", "observeCollectNum: $i")
        fragment.updateItemCount(0, i)
        // The list is looked up by name in PlayerManager on every emission rather than cached.
        val list = PlayerManager.getInstance().getList("我喜欢听")
        // 收藏列表不存在或为空时暂停第0项的图标
        if (list == null || list.size == 0) {
            fragment.pauseOneIcon(0)
        }
    }
}
