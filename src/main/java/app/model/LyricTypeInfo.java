package app.model;

import androidx.annotation.NonNull;

/**
 * Holds four int values, each set on its own, and renders them through toString.
 */
public class LyricTypeInfo {
    private int lrc;
    private int lrcx;
    private int lrcRoma;
    private int lrcxRoma;

    public void setLrc(int lrc) {
        this.lrc = lrc;
    }

    public void setLrcx(int lrcx) {
        this.lrcx = lrcx;
    }

    public void setLrcRoma(int lrc_roma) {
        this.lrcRoma = lrc_roma;
    }

    public void setLrcxRoma(int lrcx_roma) {
        this.lrcxRoma = lrcx_roma;
    }

    @Override
    @NonNull
    public String toString() {
        // Example: lrc 1 with the others 0 gives "LyricTypeInfo
        // lrc:1,lrcx:0,lrc_roma:0,lrcx_roma:0", with a space after the class name.
        return "LyricTypeInfo"
                +" lrc:"+this.lrc
                +",lrcx:"+this.lrcx
                +",lrc_roma:"+this.lrcRoma
                +",lrcx_roma:"+this.lrcxRoma;
    }
}
