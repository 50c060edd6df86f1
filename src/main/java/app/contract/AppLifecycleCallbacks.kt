/*
 * Declares optional app-level create, resume and pause hooks that do nothing by default; DEFAULT
 * overrides none of them.
 */
package app.contract

import android.app.Application

/**
 * App 级生命周期回调接口。
 */
interface AppLifecycleCallbacks {
    fun onAppCreate(app: Application) {}

    fun onAppResume(app: Application) {}

    fun onAppPause(app: Application) {}

    companion object {
        val DEFAULT: AppLifecycleCallbacks = object : AppLifecycleCallbacks {}
    }
}
