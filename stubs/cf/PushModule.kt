// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): a source of app events that the personalized push reports.
package cf

abstract class PushModule {
    protected var actionCallback: ((Int) -> Unit)? = null

    fun setCallback(callback: (Int) -> Unit) {
        actionCallback = callback
    }

    abstract fun start()
}
