package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.KwPlayController

import listener.RefreshListener

class PlayControlCallback : RefreshListener {
    /**
     * Every load-more asks the controller for the next page of the queue; refresh does nothing.
     */
    override fun onLoadMore() {
        KwPlayController.loadMore()
    }

    override fun onRefresh() {}
}
