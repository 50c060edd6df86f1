package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.KwPlayController

import listener.RefreshListener

class PlayControlCallback : RefreshListener {
    /**
     * Every play start asks the controller to load more; stop does nothing.
     */
    override fun onPlayStart() {
        KwPlayController.loadMore()
    }

    override fun onPlayStop() {}
}
