/*
 * Adds one method to the ad reporter interface, which reports an error message together with a
 * playback error code.
 */
package ad.report;

import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter;
import cn.zenrevik.service.PlayDelegate;

/**
 * 腾讯广告错误上报接口
 */
public interface TencentAdErrorReporter extends ITencentAdReporter {
    void reportError(String error, PlayDelegate.ErrorCode errCode);
}
