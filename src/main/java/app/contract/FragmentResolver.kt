/*
 * Maps a fragment to an optional Int; both the default method and DEFAULT return null.
 */
package app.contract

import androidx.fragment.app.Fragment

interface FragmentResolver {
    fun resolveFragment(fragment: Fragment): Int? = null

    companion object {
        val DEFAULT: FragmentResolver = object : FragmentResolver {}
    }
}
