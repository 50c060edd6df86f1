/*
 * Describes one downloadable file of a song: four final values that decide equality and hashing,
 * plus offer flags that do not. clone copies the flags along with those values.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * One file the server offers for a song: its quality, bitrate, format and size in bytes. Two
 * resources with the same four values are the same resource.
 */
public class NetResource implements Serializable, Cloneable {

    public final MusicQuality quality;
    public final int bitrate;
    public final MusicFormat format;
    public final int size;

    /**
     * Offer flags: not part of equals or hashCode, and false in a new instance.
     */
    private boolean limitResource;
    private boolean free;
    private boolean playingFree;
    private boolean limit;
    private boolean preview;
    private boolean trial;
    private boolean sample;

    public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }

    public boolean isLimitResource() {
        return limitResource;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPlayingFree() {
        return playingFree;
    }

    public boolean isLimit() {
        return limit;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isSample() {
        return sample;
    }

    @Override
    public NetResource clone() {
        try {
            // A shallow copy: the enum fields are shared and the primitives copied.
            return (NetResource) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetResource)) {
            return false;
        }
        NetResource r = (NetResource) o;
        return quality == r.quality && bitrate == r.bitrate && format == r.format && size == r.size;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal resources hash alike.
        return Objects.hash(quality, bitrate, format, size);
    }
}
