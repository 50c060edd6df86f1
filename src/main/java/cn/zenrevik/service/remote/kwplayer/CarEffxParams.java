/*
 * Holds car audio effect settings as public mutable fields on top of AudioEffectParams, with
 * starting values, two pairs of compensation-mode constants and a toString that prints every
 * instance field declared here. The class has no setters and no range checks, so callers write the
 * fields directly.
 */
package cn.zenrevik.service.remote.kwplayer;

import java.util.Arrays;

import caraudio.AudioEffectParams;

public class CarEffxParams extends AudioEffectParams {
    /**
     * An instance field rather than a static one; it sizes nEQBandsGain, so the gain array has 10
     * entries, each starting at 0.
     */
    public final int CAREFFX_EQ_BANDS = 10;
    public int[] nEQBandsGain = new int[CAREFFX_EQ_BANDS];
    public int n360Surround = 100;
    public static final int REAR_VOLUME_DEFAULT = 50;

    /**
     * Values for nLFreqSpkCompMode; the field starts at 0, which equals Normal.
     */
    public static final int kLFreqSpkCompMode_Normal = 0;
    public static final int kLFreqSpkCompMode_Modified = 1;

    /**
     * Values for nHFreqSpkCompMode; the field also starts at 0, which equals Normal.
     */
    public static final int kHFreqSpkCompMode_Normal = 0;
    public static final int kHFreqSpkCompMode_Modified = 1;

    public int nSpeakerCount;
    public int nLFreqSpkCompMode;
    public int nHFreqSpkCompMode;
    public int nBassGain;
    public int nClarity;
    public int nImageEnhance = 100;
    /**
     * Starts at REAR_VOLUME_DEFAULT, 50, while n360Surround and nImageEnhance start at 100 and the
     * other ints start at 0.
     */
    public int nRearvolume = REAR_VOLUME_DEFAULT;

    @Override
    public String toString() {
        return "CarEffxParams{" +
                "CAREFFX_EQ_BANDS=" + CAREFFX_EQ_BANDS +
                ", nEQBandsGain=" + Arrays.toString(nEQBandsGain) +
                ", nSpeakerCount=" + nSpeakerCount +
                ", nLFreqSpkCompMode=" + nLFreqSpkCompMode +
                ", nHFreqSpkCompMode=" + nHFreqSpkCompMode +
                ", nBassGain=" + nBassGain +
                ", nClarity=" + nClarity +
                ", n360Surround=" + n360Surround +
                ", nImageEnhance=" + nImageEnhance +
                ", nRearvolume=" + nRearvolume +
                '}';
    }
}
