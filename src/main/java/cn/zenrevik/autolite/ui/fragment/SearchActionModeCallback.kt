/*
 * Answers every action-mode call with no action, for use as a text view's selection or insertion
 * callback.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/** Keeps the text-selection menu of the search box from opening. */
class SearchActionModeCallback : ActionMode.Callback {
    /**
     * Returning false here cancels the mode before it starts.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode?) {}
}
