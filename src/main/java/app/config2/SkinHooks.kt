package app.config2

import android.content.Context
import app.math.ImmersiveLayoutPolicy
import app.math.IntOperator
import app.math.NormalLayoutPolicy
import app.schedule.DayPeriodCalculator
import app.theme.Controllable
import app.theme.SystemThemeFollower
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.mode.skin.daynight.followtime.DefaultFollowTimeHandler
import schedule.LoadFooterView

// The skin and player-style hooks that AppHooks gives with the app's own behaviour; their types
// wait outside the build with their callers, so they stand here beside AppHooks.

/** What follows the system's night mode for DayNightModMgr (the FOLLOW_SYSTEM mode). */
fun AppHooks.createSystemModeSource(): Controllable? = SystemThemeFollower()

/** What follows day and night by the clock for DayNightModMgr (the FOLLOW_TIME mode). */
fun AppHooks.createTimeModeSource(): LoadFooterView? = DefaultFollowTimeHandler(DayPeriodCalculator())

/** Where the now-playing cover sits for a player style's layout type. */
interface CoverLayoutProvider {
    fun getCoverLayoutPolicy(context: Context, layoutType: PlayerStyleInfo.LayoutType): IntOperator =
        when (layoutType) {
            PlayerStyleInfo.LayoutType.FULL_VISIBLE -> ImmersiveLayoutPolicy(context)
            PlayerStyleInfo.LayoutType.TOP_CLIPPED -> NormalLayoutPolicy(context)
        }
}

fun AppHooks.getPlayerStyleProvider(): CoverLayoutProvider = object : CoverLayoutProvider {}
