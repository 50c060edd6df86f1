/*
 * Callback set for FragmentLifecycleDispatcher, where every method has an empty default, so
 * implementers override only the events they need.
 */
package app.operation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface FragmentLifecycleListener {

    fun onFragmentCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?,
    ) {

    }

    fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {}

    fun onFragmentPaused(fm: FragmentManager, f: Fragment) {}

    fun onFragmentResumed(fm: FragmentManager, f: Fragment) {}

    fun onFragmentStarted(fm: FragmentManager, f: Fragment) {}

    fun onFragmentStopped(fm: FragmentManager, f: Fragment) {}

    /**
     * Hidden and shown come from dispatchFragmentVisibility, not from FragmentManager callbacks.
     */
    fun onFragmentHidden(f: Fragment) {}

    fun onFragmentShown(f: Fragment) {}
}
