/*
 * Search modes, each with a lower-case key that sendSearchLog uses to compare modes, and a mutable
 * extra value that SearchConvertLog uses as the current search key.
 */
package cn.zenrevik.base.log;

/**
 * 主要用于搜索打点。
 * */

public enum SearchMode {
    ALL {
        @Override
        public String getKey() {
            return "all";
        }
    },
    PLAYLIST {
        @Override
        public String getKey() {
            return "playlist";
        }
    },
    ARTIST {
        @Override
        public String getKey() {
            return "artist";
        }
    },
    ALBUM {
        @Override
        public String getKey() {
            return "album";
        }
    },
    MV {
        @Override
        public String getKey() {
            return "mv";
        }
    },

    RADIO{
        @Override
        public String getKey() {
            return "radio";
        }
    },

    VOICERADIO{
        @Override
        public String getKey() {
            return "voiceradio";
        }
    };

    /**
     * Each enum constant is a single shared instance, so every holder of a mode sees this value,
     * and each setExtraInfo call changes it for all of them.
     */
    private String extraInfo;

    public abstract String getKey();

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
