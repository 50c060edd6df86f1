/*
 * Adapts the RFix SDK log interface to Logger2, logging every message under the single tag
 * RFix_log. The variants without a throwable fold the SDK's own tag into the text as a [tag]
 * prefix.
 */
package app.mivitec

import logging.Logger2
import com.tencent.rfix.loader.log.IRFixLog

/**
 * RFix 日志实现，将 RFix SDK 日志透传到内部日志系统。
 */
class RFixLogImpl : IRFixLog {
    override fun e(tag: String?, msg: String?) {
        Logger2.error("RFix_log", "[$tag] $msg")
    }

    override fun w(tag: String?, msg: String?) {
        Logger2.warn("RFix_log", "[$tag] $msg")
    }

    /**
     * This variant drops the caller's tag and logs msg as-is, together with its cause.
     */
    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        Logger2.errorWithCause("RFix_log", msg, tr)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        // A warning with a throwable is routed into the error variant above with a [w] prefix, so
        // it is logged at error level.
        e("RFix_log", "[w] $msg", tr)
    }

    override fun d(tag: String?, msg: String?) {
        Logger2.debug("RFix_log", "[$tag] $msg")
    }

    override fun i(tag: String?, msg: String?) {
        Logger2.info("RFix_log", "[$tag] $msg")
    }

    override fun v(tag: String?, msg: String?) {
        Logger2.verbose("RFix_log", "[$tag] $msg")
    }

    companion object
}
