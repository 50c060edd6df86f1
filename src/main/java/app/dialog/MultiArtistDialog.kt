/*
 * A dialog that lists artists in a vertical RecyclerView and hands the tapped artist to a Consumer
 * before dismissing. The constructor builds the view through initView, then setupViews fills the
 * list. getWidthAndHeight sizes the window from the artist count, and setViewLocation applies that
 * size centred. While attached to a window, the dialog listens to SkinManager and reloads the list
 * background on each change.
 */
package app.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.AlbumAdapter
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.ui.view.KwLinearLayoutManager
import skin.SkinObserver as DeepModeListener
import skin.SkinObservable as DeepModeState
import logging.Logger2
import playlist.Artist
import skin.SkinManager
import skin2.ResourceHelper

open class MultiArtistDialog(
    context: Context, artists: List<Artist>,
    listener: Consumer<Artist>
) : KwDialog(context, KwDialog.DialogType.MULTI_ARTIST, false) {

    private val tag = "MultiArtistsDialog"

    private var recyclerView: RecyclerView? = null
    private var adapter: AlbumAdapter? = null

    private val deepModeListener = DeepModeListener { state, data -> onDeepModeChanged(this, state, data) }

    private var artists: List<Artist>? = artists
    private var listener: Consumer<Artist>? = listener

    /**
     * setupViews needs the view that initView creates. If there is none, only the cancel settings
     * are applied.
     */
    init {
        initView()
        setupViews()
    }

    fun setupViews() {
        if (view != null) {
            recyclerView = findViewById<RecyclerView>(R.id.multi_artist_list)
            if (recyclerView != null) {
                recyclerView?.layoutManager = KwLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

            adapter = AlbumAdapter(context)
            adapter?.setItems(artists)
            if (adapter != null) {
                // The listener runs first and dismiss follows, so the callback runs before the
                // dialog closes.
                adapter?.setOnItemClickListener(object : Consumer<Artist> {
                    override fun accept(artist: Artist) {
                        if (listener != null) {
                            listener?.accept(artist)
                        }
                        dismiss()
                    }
                })
            }

            if (recyclerView != null) {
                recyclerView?.adapter = adapter
            }

            if (recyclerView != null) {
                // Loaded through ResourceHelper, and updateDeepMode reloads the same drawable when
                // the skin changes.
                recyclerView?.background = ResourceHelper.getDrawable(R.drawable.multi_artist_bg)
            }
            if (recyclerView != null) {
                recyclerView?.setHasFixedSize(true)
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_kw_dialog_multi_artists
    }

    /**
     * A null list counts as zero artists. Above four artists the height is fixed at y375.
     * Otherwise it is two x15 margins plus, per artist, y17 + 2 × x14 + y84. For example, three
     * artists give 2·x15 + 3·(y17 + 2·x14 + y84), and none gives just 2·x15. Each dimension is
     * rounded to whole pixels by getDimensionPixelSize before summing.
     */
    override fun getWidthAndHeight(): IntArray {
        var count = 0
        count = if (artists == null) {
            0
        } else {
            artists!!.size
        }
        val width = context.resources.getDimensionPixelSize(R.dimen.y559)
        val height: Int
        if (count > 4) {
            Logger2.log(tag, "getWidthAndHeight > 4")
            height = context.resources.getDimensionPixelSize(R.dimen.y375)
        } else {
            Logger2.log(tag, "getWidthAndHeight <= 4")
            height =
                context.resources.getDimensionPixelSize(R.dimen.x15) + (count) * (context.resources.getDimensionPixelSize(
                    R.dimen.y17
                ) + context.resources.getDimensionPixelSize(R.dimen.x14) + context.resources.getDimensionPixelSize(
                    R.dimen.x14
                ) + context.resources.getDimensionPixelSize(R.dimen.y84)) + context.resources.getDimensionPixelSize(
                    R.dimen.x15
                )
        }
        return intArrayOf(width, height)
    }

    /**
     * Pairs with onDetachedFromWindow, so SkinManager holds this listener only while the dialog
     * has a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinManager.getInstance().addListener(deepModeListener)
    }

    override fun onDetachedFromWindow() {
        SkinManager.getInstance().removeListener(deepModeListener)
        super.onDetachedFromWindow()
    }

    /**
     * size is the array from getWidthAndHeight, with the width at index 0 and the height at index
     * 1. FLAG_LAYOUT_IN_SCREEN lays the window out against the whole screen.
     */
    override fun setViewLocation(size: IntArray) {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER)
            dialogWindow.setLayout(size[0], size[1])
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    override fun loadEmptyView() {
        // Ignore
    }

    /**
     * Every skin notification reloads the background, whatever the state or data.
     */
    private fun onDeepModeChanged(dialog: MultiArtistDialog, state: DeepModeState?, data: Any?) {
        dialog.updateDeepMode()
    }

    private fun updateDeepMode() {
        recyclerView?.background = ResourceHelper.getDrawable(R.drawable.multi_artist_bg)
    }
}
