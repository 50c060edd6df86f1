/*
 * Shows the skins held by SkinViewModel in a RecyclerView through SkinAdapter, and lets a button
 * flip a disabled flag that restyles three views. The list data runs from the view model's skins
 * StateFlow, collected while the view is started, into the adapter. When a skin is picked,
 * SkinSelectListener applies it through KwSkinManager and redraws the whole list. Loading is
 * started from onViewCreated only when the view model holds no skins yet.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import kotlinx.coroutines.launch
import adapter.SkinAdapter
import util.setViewState
import skin.SkinInfo

class SkinPickFragment : BaseFragment() {


    private val viewModel: SkinViewModel by viewModels()
    private val adapter = SkinAdapter()
    private lateinit var disableSkinTextView: TextView
    private lateinit var enableSkinButton: Button
    private lateinit var skinImageView2: ImageView
    private lateinit var skinLinearLayout: LinearLayout
    private lateinit var skinTextView: TextView
    /**
     * Starts false and is flipped on each button click; it drives the state of the label, image
     * and layout.
     */
    private var disabled = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_skin_pick, null)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        skinTextView = view.findViewById<TextView>(R.id.skin_textView)
        disableSkinTextView = view.findViewById<TextView>(R.id.disable_skin_textView)
        enableSkinButton = view.findViewById<Button>(R.id.enable_skin_button)
        skinImageView2 = view.findViewById<ImageView>(R.id.skin_imageView2)
        skinLinearLayout = view.findViewById(R.id.disable_skin_linearlayout)


        enableSkinButton.setOnClickListener { v -> onEnableClick(v) }

        val rvSkins = view.findViewById<RecyclerView>(R.id.rv_skins)
        // The listener keeps the RecyclerView so it can rebind every row after a pick.
        adapter.setListener(SkinPickFragment.SkinSelectListener(rvSkins))
        rvSkins.setAdapter(adapter)

        // 监听皮肤列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on the next start,
            // when the StateFlow gives its latest list again.
            repeatOnLifecycle(Lifecycle.State.STARTED){
                viewModel.skins.collect {
                    // Hands the adapter its own copy of the current list rather than the flow's
                    // instance.
                    adapter.submitList(it.toList())
                }
            }
        }

        // 触发加载（如果数据还没有加载）
        if (viewModel.skins.value.isEmpty()) {
            // The view model outlives view recreation, so a list that is already loaded is not
            // fetched again, and loadSkins ignores calls while a load is running.
            viewModel.loadSkins()
        }
    }

    private fun onEnableClick(view: View) {
        // The label is chosen from the value before the flip; the three view states below follow
        // the new value.
        disableSkinTextView.text = if (disabled) "不可换肤" else "可换肤"
        disabled = !disabled
        disableSkinTextView.setViewState(disabled)
        skinImageView2.setViewState(disabled)
        skinLinearLayout.setViewState(disabled)
    }


    /**
     * 皮肤选择监听类
     */
    class SkinSelectListener(private val recyclerView: RecyclerView) : SkinAdapter.SkinAdapterListener {

        override fun onSkinPicked(skinInfo: SkinInfo) {
            KwSkinManager.applySkin(skinInfo, true)
            // Rebinds all rows, not just the picked one.
            recyclerView.adapter?.notifyDataSetChanged()

        }
    }
}
