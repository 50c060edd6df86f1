/*
 * Keeps an in-memory list for a screen and, in prepare, either runs the registered first load or
 * hands the held list back through onRestoreData. Subclasses define item identity in isSameItem,
 * which addUnique and removeData use. Subclasses also receive restored data through onRestoreData.
 */
package cn.zenrevik.autolite.viewmodel

import androidx.annotation.CallSuper
import androidx.lifecycle.viewModelScope
import app.state.SingleShotViewModel
import kotlinx.coroutines.launch

open class BaseSaveDataVM<T> : SingleShotViewModel() {
    private var items = ArrayList<T>()
    protected var limit = 0
    private var fetchAction: (() -> Unit)? = null

    /** The page's first load; prepare runs it once, while nothing is held yet. */
    fun setFetchAction(action: () -> Unit) {
        fetchAction = action
    }

    /** Shows the held list again, or runs the first load once when nothing is held. */
    fun prepare() {
        if (isDataEmpty()) runOnce { fetchAction?.invoke() } else restoreListDatasIfNeed()
    }

    @Synchronized
    fun addUnique(entity: T?): Boolean {
        var added = false
        if (entity != null) {
            var exists = false

            for (existing in items) {
                if (isSameItem(entity, existing)) {
                    exists = true
                    break
                }
            }

            if (!exists) {
                // New entities go to the front of the list. With the default isSameItem, which
                // always returns false, every non-null entity is added.
                items.add(0, entity)
                added = true
            }
        }

        return added
    }

    fun replaceData(index: Int, newData: List<T>?) {
        // An index of 0 starts a fresh list, so the first page replaces everything; any other
        // index appends after what is held.
        if (index == 0) {
            items.clear()
        }

        if (newData != null) {
            items.addAll(newData)
        }
    }

    @Synchronized
    fun removeData(entity: T?): Boolean {
        var removed = false
        if (entity != null) {
            val iterator = items.iterator()

            // Unlike addUnique, the scan goes on after a match, so every held item matching entity
            // is removed.
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (isSameItem(entity, item)) {
                    iterator.remove()
                    removed = true
                }
            }
        }

        return removed
    }

    @CallSuper
    override fun onCleared() {
        items.clear()
        limit = 0
        super.onCleared()
    }

    open fun reset() {
        limit = 0
        // A new list is assigned rather than the old one cleared, so a list already passed to
        // onRestoreData keeps its contents.
        items = ArrayList<T>()
    }

    fun isDataEmpty(): Boolean = items.isEmpty()

    open fun isSameItem(entity: T?, cacheEntity: T?): Boolean {
        return false
    }

    open fun onRestoreData(datas: List<T>, limit: Int) {
    }

    val isEmpty: Boolean
        get() = this.isDataEmpty()

    fun restoreListDatasIfNeed() {
        viewModelScope.launch {
            // A limit of 0 or less means the whole list; for example, limit 0 with 12 held items
            // gives 12.
            val targetLimit: Int = if (limit <= 0) items.size else limit
            onRestoreData(items, targetLimit)
        }
    }
}
