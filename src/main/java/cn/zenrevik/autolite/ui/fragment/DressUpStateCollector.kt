/*
 * Passes each boolean emitted by the collected flow to the fragment's dress-up visibility update,
 * logging it first at debug level.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

import logging.Logger2

class DressUpStateCollector(private val fragment: NowPlayingFragment) : FlowCollector<Boolean>{
    override suspend fun emit(value: Boolean) {
        collectDressUpShowState(value)
    }

    suspend fun collectDressUpShowState(dressUpShowState: Boolean) {
        Logger2.debug("NowPlayingFragment", "dressUpShowState: $dressUpShowState")
        fragment.updateDressUpVisibility(dressUpShowState)
    }
}
