/*
 * Chooses the CreationExtras for view model creation: the caller's producer comes first; without
 * one, the lazily resolved owner's default extras are used if the owner offers them, and empty
 * extras otherwise.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * CreationExtras 提供者（内联生成的）
 */
class FragmentCreationExtrasProvider(private val extrasProducer: Function0<CreationExtras>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras == null) {
            // Reading value resolves the lazy owner on first use, so the owner is produced only
            // when fallback extras are needed.
            val owner = ownerDelegate.value
            return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        } else return extras
    }
}
