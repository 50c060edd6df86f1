package cn.zenrevik.service.remote.kwplayer;

/** Where the player hands its spectrum data when spectrum is on. */
public interface Spectrum {
    void onSpectrum(double[] data, double[] fft);
}
