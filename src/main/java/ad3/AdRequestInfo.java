/*
 * Exposes the ad type of a request; AdRequestData implements it and AdRequestBuilder.createRequest
 * returns it.
 */
package ad3;

import cn.zenrevik.mod.ad.base.AdType;

/**
 * 广告请求抽象
 */

public interface AdRequestInfo {

    AdType getAdType();
}
