package app.shared

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.userinfo.LoginResultHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide events for screens that outlive one another (kept by the application's view-model
 * store): a login result that asks the screens to reload what depends on the account.
 */
class SharedViewModel : ViewModel() {
    private val events = MutableSharedFlow<LoginResultHandler?>(extraBufferCapacity = 1)

    fun eventFlow(): SharedFlow<LoginResultHandler?> = events.asSharedFlow()

    fun post(event: LoginResultHandler?) {
        events.tryEmit(event)
    }

    companion object {
        fun createFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}
