/*
 * Returns the host activity's default view model factory on every call, so view models are built
 * with the activity's factory rather than the fragment's.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModelProvider.Factory 提供者
 */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
