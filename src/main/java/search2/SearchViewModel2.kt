/*
 * Carries search-tab events: producers emit into events and screens collect sharedEvents, whose
 * upstream starts at the first collector and replays nothing.
 */
package search2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

class SearchViewModel2 : ViewModel() {

    val events = MutableSharedFlow<SearchTab>()
    val sharedEvents: SharedFlow<SearchTab> = events.shareIn(viewModelScope, SharingStarted.Lazily, replay = 0)

}
