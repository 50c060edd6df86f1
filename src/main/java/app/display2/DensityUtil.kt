/*
 * Provides dimension and dp-to-pixel helpers, and reads the list of supported screen sizes from an
 * XML resource. All lookups go through one resources getter. That getter prefers a Resources
 * object injected via setResources, then the top activity's resources, then the application's. The
 * reference is held weakly, so an injected Resources object can disappear and silently fall back.
 */
package app.display2

import android.content.res.Resources
import android.util.TypedValue
import app.display.ScreenConfig
import logging.Logger2
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.AppActivityManager
import org.xmlpull.v1.XmlPullParser
import java.lang.ref.WeakReference

object DensityUtil {
    /**
     * Resolves references and returns the raw float, so the resource must be stored as a float
     * value, not as a dimension or integer.
     */
    fun getDimensionFloat(id: Int): Float {
        val value = TypedValue()
        resources.getValue(id, value, true)
        return value.float
    }

    fun getScreenSizeArray(): Array<Pair<Int, Int>> {
        val resources = resources
        val pairList = mutableListOf<Pair<Int, Int>>()
        var width: Int
        var height: Int
        // Walks the screen_size XML event by event and keeps only item tags; the enclosing array
        // tag and all other tags are skipped.
        val xmlPullParser = resources.getXml(R.xml.screen_size)
        try {
            var eventType = xmlPullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tagName = xmlPullParser.name
                        if (tagName != "array") {
                            if (tagName == "item") {
                                width = xmlPullParser.getAttributeIntValue(null, "width", -1)
                                height = xmlPullParser.getAttributeIntValue(null, "height", -1)
                                // Missing attributes default to -1, so only items with both sizes
                                // positive are kept; width 1920 and height 720 gives the pair
                                // (1920, 720).
                                if (width > 0 && height > 0) {
                                    pairList.add(width to height)
                                }
                            }
                        }
                    }
                }
                eventType = xmlPullParser.next()
            }
        } catch (e: Exception) {
            Logger2.error("DensityUtil", "[getScreenSizeArrayFromXml] exception.", e)
        } finally {
            xmlPullParser.close()
        }
        return pairList.toTypedArray()
    }

    /**
     * Scales by ScreenConfig's font scale and rounds half up; 10 dp at scale 1.55 gives 15.5 + 0.5
     * = 16.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * ScreenConfig.getFontScale() + 0.5f).toInt()
    }

    fun dpToPxInt(dp: Int): Int {
        return (dp * ScreenConfig.getFontScale() + 0.5f).toInt()
    }

    fun getDimensionPixelSize(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    /**
     * Holds the injected Resources weakly; it starts empty, so the getter falls back until
     * setResources is called.
     */
    private var resourcesRef: WeakReference<Resources> = WeakReference(null)

    private val resources: Resources
        get() {
            // Falls back in order: injected resources, top activity's resources, application
            // resources.
            var resources = resourcesRef.get()
            if (resources == null) {
                val activity = AppActivityManager.getInstance().getTopActivity()
                resources = activity?.resources
            }
            if (resources == null) {
                resources = KwApp.getAppContext().resources
            }
            return resources!!
        }

    fun setResources(resources: Resources) {
        this.resourcesRef = WeakReference(resources)
    }

}
