package cn.zenrevik.autolite.common.navigation

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Shows the pages of the route table as fragments in the nav host's container. Each page is added
 * with its class's simple name as tag, by which NavControllerProxy finds it again; every page but
 * the first goes on the fragment back stack under its entry's id.
 */
@Navigator.Name("fragment")
class AppNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : Navigator<AppNavigator.AppDestination>() {

    class AppDestination(navigator: Navigator<out AppDestination>) : FragmentNavigator.Destination(navigator)

    override fun createDestination(): AppDestination = AppDestination(this)

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) {
        if (fragmentManager.isStateSaved) {
            return
        }
        for (entry in entries) {
            val className = (entry.destination as AppDestination).className
            val fragment = fragmentManager.fragmentFactory.instantiate(context.classLoader, className)
            fragment.arguments = entry.arguments
            val transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, className.substringAfterLast('.'))
                .setPrimaryNavigationFragment(fragment)
                .setReorderingAllowed(true)
            if (state.backStack.value.isNotEmpty()) {
                transaction.addToBackStack(entry.id)
            }
            transaction.commit()
            state.push(entry)
        }
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        if (fragmentManager.isStateSaved) {
            return
        }
        fragmentManager.popBackStack(popUpTo.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        state.pop(popUpTo, savedState)
    }
}
