package app.model;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

/**
 * Pairs a VipType and a WallPaperType with an expiry time, all set through setters.
 */
public final class VipExpiryInfo {
    private VipType vipType;
    private WallPaperType wallPaperType;
    /**
     * This is a boxed Long, so the expiry can be null; it stays null until setExpireTime runs.
     */
    private Long expireTime;

    public final void setVipType(VipType _vipType) {
        vipType = _vipType;
    }

    public final void setWallPaperType(WallPaperType _wallPaperType) {
        wallPaperType = _wallPaperType;
    }

    public final void setExpireTime(Long _expireTime) {
        expireTime = _expireTime;
    }
}
