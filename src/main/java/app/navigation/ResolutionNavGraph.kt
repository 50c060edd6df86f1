/*
 * Extends NavGraph deep-link matching so that a uri with resolution=N prefers the destination
 * whose route best fits that resolution. Without that parameter, or when N is not an integer,
 * matching is left to NavGraph. Otherwise the graph's own match and the best match among its child
 * destinations are ranked by ResolutionComparator, which scores each destination from its
 * RouteTable entry and falls back to the natural DeepLinkMatch order on ties.
 */
package app.navigation

import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import app.display2.ScreenResolution
import app.route.RouteTable
import java.util.regex.Pattern

class ResolutionNavGraph(
    navGraphNavigator: Navigator<out NavGraph>
) : NavGraph(navGraphNavigator) {

    private val resolutionPattern = Pattern.compile("resolution=(\\d+)&?")

    override fun matchDeepLink(navDeepLinkRequest: NavDeepLinkRequest): DeepLinkMatch? {
        // Only the first resolution= occurrence counts; e.g. ?resolution=2&x=1 gives 2.
        val resolution = resolutionPattern.matcher(navDeepLinkRequest.uri.toString())
            .takeIf { it.find() }?.group(1)?.toIntOrNull() ?: return super.matchDeepLink(navDeepLinkRequest)

        val resolutionComparator = ResolutionComparator(resolution)

        return listOfNotNull(
            super.matchDeepLink(navDeepLinkRequest),
            map { it.matchDeepLink(navDeepLinkRequest) }.filterNotNull().maxWithOrNull(resolutionComparator)
        ).maxWithOrNull(resolutionComparator)
    }

    companion object

    private class ResolutionComparator(
        private val resolution: Int,
    ) : Comparator<NavDestination.DeepLinkMatch> {

        /**
         * Subtracting the distance from this total turns a smaller distance into a higher score;
         * e.g. with a total of 100, distances 4 and 9 score 96 and 91, so the first wins.
         */
        private val sumOfSquares = ScreenResolution.getAllTypes().fold(0) { acc, screenType -> acc + screenType * screenType }

        private fun scoreOf(destination: FragmentNavigator.Destination): Int? = RouteTable.getRoutes()[destination.className]
            ?.let { ScreenResolution.sumSquaredDistance(resolution, it.extras) }

        override fun compare(o1: NavDestination.DeepLinkMatch?, o2: NavDestination.DeepLinkMatch?) = when {
            // A null match ranks below any other, and two nulls still compare as -1.
            o1 == null -> -1
            o2 == null -> 1
            else -> {
                val destination1 = o1.destination
                val destination2 = o2.destination

                // Destinations that are not fragment destinations, or whose className has no
                // route, score -1.
                val score1 = (if (destination1 is FragmentNavigator.Destination) scoreOf(destination1)?.let { sumOfSquares - it } else null) ?: -1
                val score2 = (if (destination2 is FragmentNavigator.Destination) scoreOf(destination2)?.let { sumOfSquares - it } else null) ?: -1

                score1.compareTo(score2).takeIf { it != 0 } ?: o1.compareTo(o2)
            }
        }
    }
}
