/*
 * Shows the About screen. onCreateView inflates a layout chosen by screen resolution, and
 * onViewCreated looks up the title bar, the text rows and the version-check widget. loadView then
 * fills in the version, channel and contact text and registers this fragment as the click listener
 * for every row. onClick is throttled and dispatches by view id: policy rows go to showInfoWith
 * for a web page, the record row opens an image dialog, and the feedback row runs doUploadXLog,
 * then showPromptTextDialog, then showFeedBackDialog. Web pages and the upload dialog open only
 * after a network availability check.
 */
package cn.zenrevik.autolite.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckViewWidget
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.CpuTypeUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.WebPayUtils
import app.logupload.ConfirmDialog
import app.logupload.ImageTipDialog
import app.logupload.LogUploadDialog
import java.text.SimpleDateFormat
import java.util.Date
import app.display2.EventThrottle
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.privacy2.PrivacyPolicyDialog
import logging.Logger2
import logging.XLogRuntime
import app.navigation.NavControllerProxy

@KwDeepLink
class AboutFragment: BaseFragment(), View.OnClickListener{


    /**
     * Handles the title bar's back arrow by navigating up through NavControllerProxy; as a nested
     * rather than inner class it holds no reference to the fragment.
     */
    class TopBackListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()
        }
    }

    /**
     * View references assigned in onViewCreated. They stay null until then, so every access uses
     * ?. and an id missing from the chosen layout just skips that view.
     */
    private var tvCurrentVersion: TextView? = null
    private var tvInternalVersion: TextView? = null
    private var tvXLogReportButton: TextView? = null
    private var tvChannel: TextView? = null
    private var tvQQ: TextView? = null
    private var tvRecordNum: TextView? = null
    private var tvUserInfo: TextView? = null
    private var tvOtherInfo: TextView? = null
    private var tvPrivacy: TextView? = null
    private var tvVipPolicy: TextView? = null
    private var tvServicePolicy: TextView? = null
    private var tvPolicy: TextView? = null
    /**
     * Starts the log-upload flow only while attached; when detached, activity is null and the
     * click does nothing.
     */
    private fun doUploadXLog() {
        activity?.let { showPromptTextDialog(it) }
    }

    private fun loadView() {
        tvCurrentVersion?.text = "示例播放器极简版-V1.3.3.21"
        tvChannel?.text = "渠道号: C_APK_guanwang_lite"
        // The build date is turned into epoch milliseconds for the internal version label.
        // SimpleDateFormat uses the device's default time zone, so the digits depend on where the
        // app runs. If parsing throws, the empty catch leaves date as the original yyyy-MM-dd
        // text.
        var date: String? = "2026-11-19"
        try {
            val date2:Date? = SimpleDateFormat("yyyy-MM-dd").parse(date!!)
            date =if (date2!=null) date2.time.toString() else date
        } catch (e: Exception) {
        }
        // The label is the fixed prefix plus either the millisecond digits or the raw date string,
        // depending on whether parsing succeeded.
        tvInternalVersion?.text = "内部版本号: 13321_$date"
        // The QQ row is shown only when the startup config is loaded and has a non-empty qq value.
        // A null config, or a null or empty qq, hides the row.
        val config = StartUpConfigMgrImpl.config
        if (config!=null){
            if (config.qq.isNullOrEmpty()){
                tvQQ?.visibility = View.GONE
            }else{
                tvQQ?.visibility = View.VISIBLE
                tvQQ?.text = config.qq
            }
        }else{
            tvQQ?.visibility = View.GONE
        }



        // The feedback button is hidden when XLog is not in use. Its listener is still attached
        // below, but a GONE view receives no taps.
        if (!XLogRuntime.INSTANCE.isUseXlog()) {
            tvXLogReportButton?.visibility = View.GONE
            Logger2.warn("BaseFragment", "XLogRuntimeKit not load" + " " + "隐藏问题反馈")
        }
        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        tvXLogReportButton?.setOnClickListener(this)
        tvUserInfo?.setOnClickListener(this)
        tvOtherInfo?.setOnClickListener(this)
        tvRecordNum?.setOnClickListener(this)
        tvPrivacy?.setOnClickListener(this)
        tvVipPolicy?.setOnClickListener(this)
        tvServicePolicy?.setOnClickListener(this)
        tvPolicy?.setOnClickListener(this)
        tvXLogReportButton?.setOnClickListener(this)
    }





    /**
     * 打开日志上传对话框
     * @param activity   上下文对象
     */
    private fun showFeedBackDialog(activity: Context?, autoUpload: Boolean) {
        // A null context does nothing. Without network, only a toast is shown. Otherwise
        // LogUploadDialog opens with autoUpload passed in from the prompt: true on confirm, false
        // on cancel or when the prompt is skipped.
        if (activity != null) {
            if (NetworkStateUtil.isNetworkAvailable()) {
                val dialog = LogUploadDialog(activity)
                dialog.setAutoUpload(autoUpload)
                dialog.show()
            } else {
                ToastUtils.postShow("网络异常，请检查网络或wifi设置")
            }
        }
    }




    /**
     * 浏览网页
     * @param url   网址
     */
    private fun showInfoWith(url: String?, isQuit: Boolean = false) {
        val activity = activity
        // Opens the URL in the in-app web activity without requiring login. Nothing happens if the
        // fragment is detached, its activity is finishing, or the url is null or empty.
        // TextUtils.isEmpty treats null as empty, which is what makes the url!! below hold.
        if (activity != null && !activity.isFinishing && !TextUtils.isEmpty(url)) {
            if (NetworkStateUtil.isNetworkAvailable()) {
                WebPayUtils.startWebPayActivity(activity, url!!, checkLogin = false)
            } else {
                ToastUtils.postShow("网络异常，请检查网络连接")
            }
        }
    }




    /**
     * 弹出上传日志提示框
     * @param activity   上下文对象
     */
    private fun showPromptTextDialog(activity: Context) {
        val dialog = ConfirmDialog(activity, KwDialog.DialogType.TIPS)
        dialog.setMessage("为了帮助您更好地解决问题，我们需要您上传APP日志。")
        // For the two CPU ABI flag values checked here, the confirm dialog is built but never
        // shown, and the upload dialog opens directly with autoUpload false. For any other value,
        // the user's choice decides autoUpload.
        if (CpuTypeUtils.getCpuAbiFlags() == 4 || CpuTypeUtils.getCpuAbiFlags() == 8) {
            // 这两种CPU类型不进行询问，直接调用反馈
            showFeedBackDialog(activity, false)
        } else {
            // Both buttons lead to the upload dialog; only confirm turns on automatic upload.
            dialog.setListener(object : ConfirmDialog.Listener {
                override fun onConfirm(dialog: Dialog) {
                    showFeedBackDialog(activity, true)
                }

                override fun onCancel(dialog: Dialog) {
                    showFeedBackDialog(activity, false)
                }
            })
            dialog.show()
        }
    }

    /**
     * 显示备案信息
     * Show record number.
     */
    private fun showRecordNumberDialog() {
        val activity = activity;
        // Same guard as showInfoWith: the image dialog is not shown for a detached fragment or a
        // finishing activity.
        if (activity != null && !activity.isFinishing) {
            ImageTipDialog(activity).show()
        }
    }

    override fun onClick(v: View?) {
        // Every click is dropped while EventThrottle's default throttle is active, before the view
        // id is looked at.
        if (EventThrottle.isDefaultThrottled()) {
            return
        }
        // A null view or an unlisted id matches no branch and is ignored. The six policy rows
        // differ only in which PrivacyPolicyDialog URL they open.
        when (v?.id) {
            R.id.tv_about_privacy -> showInfoWith(
                PrivacyPolicyDialog.getPrivacyUrl(),
                true
            )
            R.id.tv_about_servicepolicy -> showInfoWith(
                PrivacyPolicyDialog.getUserPrivacyUrl(),
                true
            )
            R.id.tv_about_vippolicy -> showInfoWith(
                PrivacyPolicyDialog.getVipUserPrivacyUrl(),
                true
            )
            R.id.tv_about_user_info -> showInfoWith(
                PrivacyPolicyDialog.getUserPartyInfoListUrl(),
                true
            )
            R.id.tv_about_other_info -> showInfoWith(
                PrivacyPolicyDialog.getThirdPartyInfoListUrl(),
                true
            )
            R.id.tv_about_policy -> showInfoWith(
                PrivacyPolicyDialog.getPrivacyPolicySummaryUrl(),
                true
            )
            R.id.tv_about_recordnum -> showRecordNumberDialog()
            // Network is checked here before the prompt, and checked again in showFeedBackDialog
            // when the upload dialog is actually opened.
            R.id.tv_xlog_report_button -> {
                if (NetworkStateUtil.isNetworkAvailable()) {
                    doUploadXLog()
                } else {
                    ToastUtils.postShow("网络异常，请检查网络或wifi设置")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ScreenResolution.resolveDimension picks from three candidates. The last two are the same
        // h800 layout, so only two distinct layouts can result.
        return inflater.inflate(
            ScreenResolution.resolveDimension(
                R.layout.fragment_about_h,
                R.layout.fragment_about_h800,
                R.layout.fragment_about_h800
            ), container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // top_view must exist in both layouts, because it is used without a null check.
        val topView = view.findViewById<KwTopView>(R.id.top_view)
        val title = KwApp.getInstance().getString(R.string.mine_about_setting_name)
        topView.setTitle(title)
        topView.setBackListener(TopBackListener())

        //对控件成员变量赋值：TextView
        tvCurrentVersion = view.findViewById(R.id.tv_about_version)
        tvInternalVersion = view.findViewById(R.id.tv_about_inner_version)
        tvChannel = view.findViewById(R.id.tv_about_channel)
        tvQQ =view.findViewById(R.id.tv_about_qq)
        tvRecordNum = view.findViewById(R.id.tv_about_recordnum)
        tvUserInfo = view.findViewById(R.id.tv_about_user_info)
        tvOtherInfo = view.findViewById(R.id.tv_about_other_info)
        tvPrivacy = view.findViewById(R.id.tv_about_privacy)
        tvVipPolicy = view.findViewById(R.id.tv_about_vippolicy)
        tvServicePolicy = view.findViewById(R.id.tv_about_servicepolicy)
        tvPolicy = view.findViewById(R.id.tv_about_policy)
        tvXLogReportButton = view.findViewById(R.id.tv_xlog_report_button)
        // 指定布局中的应用版本检查组件
        val updateWidgetLayout = view.findViewById<AppVersionCheckViewWidget>(R.id.app_version_check_view)

        // 根据升级开关控制组件的显示/隐藏
        updateWidgetLayout?.let { layout ->
            val isUpdateOn = PreferenceUtil.isUpdateOn()
            // The version-check widget is optional in the layout. When present, it is visible only
            // while PreferenceUtil reports updates switched on.
            if (isUpdateOn) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
        }
        // Must run after all the findViewById assignments above; otherwise every ?. access would
        // skip and no text or listeners would be set.
        loadView()
    }

    override fun onResume() {
        super.onResume()

    }
}
