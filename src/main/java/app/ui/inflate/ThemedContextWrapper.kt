package app.ui.inflate

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.LayoutInflater

/**
 * Wraps a context so that resource lookups and layout inflation use the Resources passed in rather
 * than the base context's.
 */
open class ThemedContextWrapper(base: Context, private val resources: Resources) : ContextWrapper(base) {
    private var inflater: LayoutInflater? = null

    override fun getSystemService(name: String): Any? {
        if (Context.LAYOUT_INFLATER_SERVICE == name) {
            // The inflater is cloned against this wrapper once and then cached, so the views it
            // inflates resolve resources through this context.
            if (this.inflater == null) {
                this.inflater = (super.getSystemService(name) as LayoutInflater).cloneInContext(this)
            }
            return this.inflater
        }
        return super.getSystemService(name)
    }

    override fun getResources(): Resources {
        return this.resources
    }

    companion object {
        @JvmField
        val allowedSources = listOf("com.flyme.auto.music.source")
    }
}
