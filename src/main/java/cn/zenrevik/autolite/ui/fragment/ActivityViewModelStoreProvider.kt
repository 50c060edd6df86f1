/*
 * Returns the host activity's view model store, so view models kept in it are shared with the
 * activity, not scoped to the fragment.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStore 提供者
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
