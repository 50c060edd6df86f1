package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * "Play all" between the pages of the local-music screen, shared through the activity: a request
 * names the list to play, and the page showing that list plays it and records what it played.
 */
class ClickPlayAllViewModel : ViewModel() {
    private val playAllLiveData = MutableLiveData<String>()
    private var playAllType = ""

    fun getPlayAllLiveData(): LiveData<String> = playAllLiveData

    /** The list whose songs the last "play all" played, or "" for none. */
    fun setPlayAllType(type: String) {
        playAllType = type
    }
}
