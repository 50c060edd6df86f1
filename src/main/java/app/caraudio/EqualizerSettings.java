/*
 * Plain mutable holder for effect mode, equalizer, bass, treble and per-channel volume. A new
 * instance starts at mode 0, with no equalizer and both channel volumes at 100.
 */
package app.caraudio;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public class EqualizerSettings {

    /**
     * 音效模式，默认 0
     */
    public int mode=0;
    /**
     * 均衡器
     */
    public EqualizerItem equalizer=null;
    /**
     * 重低音
     */
    public int bass=0;
    /**
     * 高音
     */
    public int treble=0;
    /**
     * 左声道音量，默认100
     */
    public int leftVolume=100;
    /**
     * 右声道音量，默认100
     */
    public int rightVolume=100;
}
