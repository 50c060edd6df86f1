/*
 * Calls the wrapped producer on every invoke, so whether the same owner comes back each time
 * depends on that producer.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStoreOwner 提供者（内联生成的）
 */
class ViewModelStoreOwnerProvider(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override operator fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
