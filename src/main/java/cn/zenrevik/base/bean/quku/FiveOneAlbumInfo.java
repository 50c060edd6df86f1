/*
 * An AlbumInfo with a VIP tag and a tagline; its type and default category come from AlbumInfo.
 */
package cn.zenrevik.base.bean.quku;

public
class FiveOneAlbumInfo extends AlbumInfo {
    private String vipTag;
    private String tagline;

    public void setVipTag(String vipTag) {
        this.vipTag = vipTag;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }
}
