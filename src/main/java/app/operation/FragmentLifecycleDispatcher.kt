/*
 * Fans FragmentManager lifecycle callbacks out to every FragmentLifecycleListener in a shared
 * list. register attaches one callbacks object to an activity's supportFragmentManager, and each
 * callback calls super and then forwards its arguments to the listeners in list order; unregister
 * detaches it. Show and hide are not FragmentManager callbacks, so callers report them through
 * dispatchFragmentVisibility.
 */
package app.operation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentLifecycleDispatcher {
    /**
     * Shared by every activity that registers, so unregister clears it for all of them, not only
     * for the activity passed in.
     */
    private val listeners = mutableListOf<FragmentLifecycleListener>()

    private class FragmentVisibilityTracker : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?,
        ) {
            super.onFragmentCreated(fm, f, savedInstanceState)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentCreated(fm, f, savedInstanceState)
                }
            }
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentDestroyed(fm, f)
                }
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentPaused(fm, f)
                }
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentResumed(fm, f)
                }
            }
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentStarted(fm, f)
                }
            }
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentStopped(fm, f)
                }
            }

        }
    }

    /**
     * One instance for the object's lifetime, so unregister removes exactly the callbacks object
     * that register added.
     */
    private val lifecycleCallbacks = FragmentVisibilityTracker()

    /**
     * hidden = false calls onFragmentShown on each listener, and hidden = true calls
     * onFragmentHidden.
     */
    fun dispatchFragmentVisibility(hidden: Boolean, fragment: Fragment) {
        if (!hidden) {
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentShown(fragment)
                }
            }
        } else {
            if (listeners.isNotEmpty()) {
                listeners.forEach {
                    it.onFragmentHidden(fragment)
                }
            }
        }
    }

    fun unregister(activity: FragmentActivity?) {
        // Listeners are dropped even when activity is null and nothing gets unregistered.
        listeners.clear()
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    fun register(activity: FragmentActivity?) {
        // The true flag makes the callbacks recursive, so fragments in child FragmentManagers are
        // reported too.
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
            lifecycleCallbacks, true
        )
    }


}
