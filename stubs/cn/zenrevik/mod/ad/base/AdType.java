// Stand-in for the ad module (ads are served by the maker's ad service, which is not rebuilt here): the ad kinds.
package cn.zenrevik.mod.ad.base;

public enum AdType {
    TencentSplash,
    TencentAudio
}
