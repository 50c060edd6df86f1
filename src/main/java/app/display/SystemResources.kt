/*
 * Wraps Resources so that every dimension and layout lookup logs the resource's package and entry
 * name, then delegates unchanged to the base implementation. The names are resolved before the
 * lookup, so an unknown id fails at getResourcePackageName.
 */
package app.display

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.DisplayMetrics
import logging.Logger2 as SimpleLog

class SystemResources constructor(
    manager: AssetManager?,
    metrics: DisplayMetrics?,
    configuration: Configuration?,
) : Resources(manager, metrics, configuration) {

    /**
     * int R.dimen.xxx
     * @see [Resources.getDimension]
     */
    override fun getDimension(id: Int): Float {
        val pkg = getResourcePackageName(id)
        val entry = getResourceEntryName(id)

        SimpleLog.info(TAG, "getDimension pkg $pkg" + " layout $entry")
        return super.getDimension(id)
    }

    /**
     * int R.dimen.xxx
     * @see [Resources.getDimensionPixelOffset]
     */
    override fun getDimensionPixelOffset(id: Int): Int {
        val pkg = getResourcePackageName(id)
        val entry = getResourceEntryName(id)

        SimpleLog.info(TAG, "getDimensionPixelOffset pkg $pkg" + " layout $entry")

        return super.getDimensionPixelOffset(id)
    }

    /**
     * The size is fetched before logging so that the pixel result can be logged alongside the
     * names.
     */
    override fun getDimensionPixelSize(id: Int): Int {
        val pkg = getResourcePackageName(id)
        val entry = getResourceEntryName(id)
        val res = super.getDimensionPixelSize(id)

        SimpleLog.info(TAG, "getDimensionPixelSize pkg $pkg" + " layout $entry" + " dimensionPixelSize $res")
        return res
    }

    override fun getLayout(id: Int): XmlResourceParser {
        val pkg = getResourcePackageName(id)
        val entry = getResourceEntryName(id)

        SimpleLog.info(TAG, "getLayout $pkg" + " layout $entry")

        return super.getLayout(id)
    }

    companion object {
        private const val TAG = "SystemResources"
    }
}
