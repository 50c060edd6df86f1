/*
 * Handles a log entry by uploading the xlog through UploadLogFacade when xlog is supported and
 * privacy consent has been given. Otherwise it logs the reason and skips the upload.
 */
package app.xlog

import android.util.Log
import app.logging2.LogSupport as XLogSupport
import app.uploadlog.UploadLogFacade
import cn.zenrevik.application.App
import resource.BaseResource

/**
 * XLog 上传后处理器
 * - 触发上传并在失败场景做统一提示
 */
class XLogProcessor : BaseResource() {
    override fun matches(xLog: LogEntry?): Boolean {
        // 判断xlog是否可用
        if (!XLogSupport.isSupported()) {
                Log.e("XLogProcessor2", "unSupport xlog!")
            return true
        }
        // 判断隐私是否同意
        if (!App.getInstance().isAppPrivacyAgreed) {
            Log.e("XLogProcessor2", "upload xlog failed, please agree to privacy compliance first!")
            return true
        }
        // 执行上传xlog文件
        UploadLogFacade.INSTANCE.uploadLog(xLog?.context)
        // matches returns true on the unsupported path, the no-consent path and the upload path
        // alike.
        return true
    }

    companion object
}
