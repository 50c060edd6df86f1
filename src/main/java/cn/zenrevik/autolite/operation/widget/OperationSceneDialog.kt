/*
 * Shows a promotional image in a fixed 5:3 dialog box and turns a tap on that image into a
 * deep-link jump. Callers pass a StageInfoState through setData before show, because show only
 * logs when no data is set. On creation, the image URL from data.title is loaded with Glide into
 * the view found in initSubView. An empty URL or a missing view dismisses the dialog at once. The
 * first tap on the image reports an analytics event; every tap then dismisses the dialog and
 * dispatches data.subtitle as a deep link.
 */
package cn.zenrevik.autolite.operation.widget

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import app.stats2.Analytics
import app.deeplink3.DeepLinkHelper
import app.textsize.DimenUtil
import app.display2.ScreenResolution
import app.imageloader.ImageLoaderHelper
import app.stage.StageInfoState

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.imageloader.glide.KwRequestOptions

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import logging.Logger

class OperationSceneDialog(
	context: Context,
	cancelAble: Boolean = true,
	themeResId: Int = R.style.kwdialog
) : KwDialog(context, KwDialog.DialogType.OPERATION, cancelAble, themeResId) {
	private var operationImage: ImageView? = null
	private var data: StageInfoState? = null
	/**
	 * Set after the first image tap so later taps skip the click report; it is never reset, so one
	 * dialog instance reports at most once.
	 */
	private var clickReported = false

	/**
	 * Built on first use from computeSize, so the decoded image matches the dialog box; the memory
	 * cache is skipped, and a failed load shows the default album drawable.
	 */
	private val imageOptions by lazy {
		val size: Pair<Int, Int> = computeSize(ScreenResolution.isBaseOnWidthType())
		ImageLoaderHelper.getDefaultRequestOptions()
			.setSkipMemoryCache(true)
			.setCompressFormat(KwRequestOptions.CompressFormat.PNG)
			.setErrorResId(R.drawable.local_music_default_album)
			.setOverrideSize(size.first, size.second)
	}

	private val requestManager by lazy {
		ImageLoaderHelper.getRequestManager(KwApp.getAppContext())
	}

	fun setData(data: StageInfoState?) {
		this.data = data
	}

	/**
	 * 关闭弹窗并跳转运营位链接
	 */
	private fun dealSchemeJump(jumpUrl: String?) {
		Logger.d(
			TAG,
			"[dealSchemeJumpOrSilence] jumpUrl: $jumpUrl"
		)
		// A null or empty link leaves the dialog open; otherwise the dialog is dismissed before
		// dispatch, and a parse or dispatch exception is only logged.
		if (!jumpUrl.isNullOrEmpty()) {
			dismiss()
			try {
				DeepLinkHelper.instance.dispatchDeepLink(Uri.parse(jumpUrl))
			} catch (e: Exception) {
				Logger.d(TAG, "[dealSchemeJumpOrSilence] exception: ${e.localizedMessage}")
			}
		}
	}

	private fun onOperationImageClick(view: View) {
		if (!clickReported) {
			Analytics.reportEvent("运营弹窗->点击", "click_tab")

			clickReported = true
		}
		dealSchemeJump(data?.subtitle)
	}

	private fun requestImage() {
		val url = data?.title
		// Without a URL there is nothing to show, so the dialog closes instead of staying blank.
		if (url.isNullOrEmpty()) {
			dismiss()
			Logger.w(TAG, "requestImage failed, url is empty, data: $data")
			return
		}

		// operationImage is assigned in initSubView; if it is still null here, no request is built
		// and the dialog closes below.
		val request = operationImage?.let {
			requestManager.fromPath(url)
				.apply(imageOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(it)
		}
		if (request == null) {
			dismiss()
			Logger.w(TAG, "requestImage failed, mOperationImage view is null")
		}
	}

	/**
	 * Both boxes are 5:3. Width-based screens get 475x285 dp and others get 550x330 dp, converted
	 * to pixels; the dialog size and the image override size use the same pair.
	 */
	private fun computeSize(isBaseOnWidth: Boolean): Pair<Int, Int> = Pair(
		DimenUtil.dpToPx(if (isBaseOnWidth) BASE_RATIO_WIDTH else MDPI_RATIO_WIDTH),
		DimenUtil.dpToPx(if (isBaseOnWidth) BASE_RATIO_HEIGHT else MDPI_RATIO_HEIGHT)
	)

	override fun getWidthAndHeight(): IntArray {
		val size = computeSize(ScreenResolution.isBaseOnWidthType())
		return intArrayOf(size.first, size.second)
	}

	override fun loadEmptyView() {}

	override fun initSubView(contentView: View?) {
		super.initSubView(contentView)

		findViewById<View>(R.id.operation_image_close).setOnClickListener(this::onCloseClick)
		operationImage = findViewById(R.id.operation_image)
		operationImage?.setOnClickListener(this::onOperationImageClick)
	}

	override fun getLayoutId(): Int = R.layout.operation_image_dialog

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestImage()
	}

	override fun show() {
		data?.let {
			super.show()
		} ?: run { Logger.w(TAG, "OperationSceneDialog show failed, data is empty!") }
	}

	private fun onCloseClick(view: View?) {
		dismiss()
	}

	private companion object {
		private const val TAG = "OperationSceneDialog"

		private const val MDPI_RATIO_WIDTH = 550f
		private const val MDPI_RATIO_HEIGHT = 330.0f
		private const val BASE_RATIO_WIDTH = 475f
		private const val BASE_RATIO_HEIGHT = 285f
	}
}
