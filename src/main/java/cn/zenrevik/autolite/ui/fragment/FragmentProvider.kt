/*
 * Returns the fragment it was given, wherever a fragment-producing function is expected.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.fragment.app.Fragment

/**
 * Fragment 提供者
 */
class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override operator fun invoke(): Fragment {
        return fragment
    }
}
