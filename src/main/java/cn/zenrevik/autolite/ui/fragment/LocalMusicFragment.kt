package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import app.display2.ResultMapper
import cn.zenrevik.autolite.util.LocalMusicScanUtils

/**
 * The local tab of the local-music screen: the songs the scan found on the device (the
 * "local.all" list), shown as they are published and played from here.
 */
class LocalMusicFragment : MusicListFragment() {
    private var autoPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mListFrom = "local"
        autoPlay = arguments?.getString("autoPlay")?.toBoolean() ?: false
    }

    override fun isNestedFragment(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen's own top bar with its tabs stands above this page.
        getTopBar()?.visibility = View.GONE
    }

    override fun observeStateWhenStart() {
        super.observeStateWhenStart()
        viewLifecycleScope?.launchWhenStarted {
            LocalMusicScanUtils.getScanListState().collect {
                clearData()
                updateData(it.musicList?.toMutableList(), ResultMapper.emptyStatus, false)
                if (autoPlay && !isDataEmpty()) {
                    autoPlay = false
                    autoPlayAllMusic()
                }
            }
        }
    }
}
