/*
 * A titled dialog that shows any RecyclerView adapter in a list with a close button. Its size
 * comes from the dialog_w and dialog_h dimensions. onCreate finds the views, sets the title, and
 * attaches the adapter, the layout manager and one item decoration; of dialogConfig only its
 * dialogType is read.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.DialogUtils
import app.display2.ScreenResolution
import cn.zenrevik.autolite.ui.fragment.DecorateCenterSkinDetailFragmentV2.SpaceItemDecoration as SpacingItemDecoration

class RecyclerDialog<ADAPTER : RecyclerView.Adapter<*>>(
    context: Context,
    private val dialogTitle: String,
    private val adapter: ADAPTER,
    dialogConfig: DialogUtils.DialogConfig,
    private val layoutManager: RecyclerView.LayoutManager?,
    private val itemDecoration: RecyclerView.ItemDecoration?
) : KwDialog(context, dialogConfig.dialogType) {
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private lateinit var recyclerView: RecyclerView
    override fun getWidthAndHeight(): IntArray {
        return intArrayOf(
            KwApp.getInstance().resources.getDimension(R.dimen.dialog_w).toInt(),
            KwApp.getInstance().resources.getDimension(R.dimen.dialog_h).toInt()
        )
    }

    override fun loadEmptyView() {}
    override fun getLayoutId(): Int = R.layout.dialog_recycler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        closeButton = findViewById(R.id.close_btn)
        closeButton?.setOnClickListener { view: View -> onCloseClicked(this, view) }
        titleView = findViewById<TextView?>(R.id.dialog_title)?.apply { text = dialogTitle }
        // recyclerView is lateinit and assigned only here, so it must not be read before onCreate.
        recyclerView = findViewById(R.id.dialog_recycler)
        recyclerView.adapter = adapter
        // A null layoutManager falls back to a vertical LinearLayoutManager. A null itemDecoration
        // falls back to SpacingItemDecoration, using the resolution-specific
        // dialog_recycler_item_padding converted to whole pixels.
        recyclerView.layoutManager = layoutManager ?: LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            itemDecoration ?: SpacingItemDecoration( KwApp.getAppContext().resources.getDimension(
                ScreenResolution.getResolvedDimension(R.dimen.dialog_recycler_item_padding)).toInt())
        )
    }

    private fun onCloseClicked(dialog: RecyclerDialog<*>, view: View) {
        dialog.dismiss()
    }
}
