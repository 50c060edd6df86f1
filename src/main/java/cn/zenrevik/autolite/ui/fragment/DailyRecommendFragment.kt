/*
 * Shows the daily recommended songs from RecommendViewModel. The view model is built through its
 * factory in onCreate, which passes the first fetch to runOnce. While the view is started, each
 * loading state shows the loading layout only when the list is empty. Other states pass a copy of
 * the data and an error code to updateData.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.viewmodel.recommend.RecommendViewModel
import logging.Logger2
import app.display2.ResultMapper

class DailyRecommendFragment : MusicListFragment() {
    private lateinit var recommendViewModel: RecommendViewModel

    override fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()
        viewLifecycleScope?.launchWhenStarted {
            recommendViewModel.stateFlow.collect {
                if (it.isLoading) {
                    if (isDataEmpty()) {
                        showLoadingLayout()
                    }
                } else {
                    // Copies the data into a mutable list, or stays null when there is no data.
                    val list = it.data?.toMutableList()
                    updateData(list, it.error?.customCode ?: ResultMapper.failureStatus)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        val factory = RecommendViewModel.createFactory()
        // Scoped to this fragment's own viewModelStore and built by the factory instead of the
        // default one.
        recommendViewModel = ViewModelProvider(viewModelStore, factory).get(RecommendViewModel::class.java)
        recommendViewModel.runOnce {
            refreshData()
        }
    }

    override fun onStart() {
        Logger2.info(TAG, "onStart")
        super.onStart()
    }

    override fun refreshData() {
        super.refreshData()
        recommendViewModel.fetchDailyRecommend()
    }

    override fun setTitle(title: String) {
        // Ignores the passed title and always shows the daily recommend string.
        super.setTitle(requireContext().getString(R.string.daily_recommend))
    }

    companion object {
        private const val TAG = "DailyRecommendFragment"
    }

}
