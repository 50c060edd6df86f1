package cn.zenrevik.service.effect.car;

import cn.zenrevik.service.effect.IEffectBean;

/** The effect picked by the artist of the song playing; the player sets the artist. */
public class AIEffectBean implements IEffectBean {
    private String artist;

    public String getEffectId() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
