/*
 * A download-side quality entry whose isAvailable always returns true; the constructor passes its
 * quality type straight to QualityAuthInfo.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

public class DownloadAuthInfo extends QualityAuthInfo {

	public DownloadAuthInfo(MusicChargeConstant.MusicQualityType mQuality) {
		super(mQuality);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
