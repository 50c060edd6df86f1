/*
 * Returns the view model store of the lazily resolved owner; the first call runs the lazy
 * producer, and later calls reuse that owner.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStore 提供者（内联生成的）
 */
class FragmentViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
