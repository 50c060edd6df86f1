package navigation

import android.os.Bundle
import java.io.Serializable

/** Builds the arguments of a page to navigate to: strings as strings, other values as serializable. */
class NavBundle private constructor() {
    private val bundle = Bundle()

    fun put(key: String, value: Serializable?): NavBundle {
        if (value is String) bundle.putString(key, value) else bundle.putSerializable(key, value)
        return this
    }

    fun build(): Bundle = bundle

    companion object {
        @JvmStatic
        fun create(): NavBundle = NavBundle()
    }
}
