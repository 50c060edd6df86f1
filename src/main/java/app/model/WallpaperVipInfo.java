package app.model;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

/**
 * Pairs a VipType with a WallPaperType. Both are set through setters and stay null until then, and
 * there is no expiry field.
 */
public final class WallpaperVipInfo {
    private VipType vipType;
    private WallPaperType wallPaperType;

    public final void setVipType(VipType _vipType) {
        vipType = _vipType;
    }

    public final void setWallPaperType(WallPaperType _wallPaperType) {
        wallPaperType = _wallPaperType;
    }
}
