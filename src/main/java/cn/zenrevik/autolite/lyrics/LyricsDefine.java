/*
 * Shared lyrics definitions: a class-wide maximum lyrics width, enums for protocol, download
 * status, lyrics format and search status, and mutable holders for lyric metadata, layout geometry
 * and a start/end range. The width is a static field, so the INSTANCE getter and setter read and
 * write one value for the whole process.
 */
package cn.zenrevik.autolite.lyrics;

import cn.zenrevik.base.util.DeviceUtils;

public final class LyricsDefine {

    /**
     * The only instance, because the constructor is private; its accessors still act on static
     * state.
     */
    public static final LyricsDefine INSTANCE = new LyricsDefine();

    private LyricsDefine() {
    }

    private static int maxWidth;

    static {
        int screenWidth = DeviceUtils.screenWidth;
        // Runs once at class load: three-eighths of the screen width, e.g. 1920 * 3 / 8 = 720, or
        // 400 when DeviceUtils reports 0. A later change of screen width is not picked up unless
        // setMaxWidth is called.
        maxWidth = screenWidth == 0 ? 400 : screenWidth * 3 / 8;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    /**
     * No range check; the new value replaces the default for every caller.
     */
    public final void setMaxWidth(int maxWidth) {
        LyricsDefine.maxWidth = maxWidth;
    }

    public enum ProtocolType {
        LIST,
        CONTENT,
        NONE
    }

    public enum DownloadStatus {
        BEGIN,
        SUCCESS,
        FAILED,
        NONE,
    }

    public enum LyricsType {
        LRC, LRCX, TXT;

        /**
         * True only for LRCX; LRC and TXT both give false.
         */
        public final boolean isLrcx() {
            return this == LRCX;
        }
    }

    /**
     * Mutable metadata for one lyrics source; path, name and type stay null and embedded false
     * until set.
     */
    public static final class LyricsMeta {
        private String path;
        private String name;
        private LyricsType type;
        private boolean embedded;

        public final String getName() {
            return name;
        }

        public final String getPath() {
            return path;
        }

        public final LyricsType getType() {
            return type;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPath(String path) {
            this.path = path;
        }

        public final void setType(LyricsType lyricsType) {
            type = lyricsType;
        }

        public final void setEmbedded(boolean embedded) {
            this.embedded = embedded;
        }
    }

    /**
     * Plain int holder for lyrics geometry; every field starts at 0 and setters do no validation.
     */
    public static final class LyricsLayout {
        private int offsetY;
        private int padding;
        private int width;
        private int offsetX;
        private int height;

        public final int getOffsetY() {
            return offsetY;
        }

        public final int getPadding() {
            return padding;
        }

        public final int getWidth() {
            return width;
        }

        public final int getOffsetX() {
            return offsetX;
        }

        public final int getHeight() {
            return height;
        }

        public final void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public final void setPadding(int padding) {
            this.padding = padding;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

        public final void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public final void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Nothing here enforces start <= end; callers must keep the order.
     */
    public static final class LyricsRange {
        private int start;
        private int end;

        public final int getStart() {
            return start;
        }

        public final int getEnd() {
            return end;
        }

        public final void setStart(int start) {
            this.start = start;
        }

        public final void setEnd(int end) {
            this.end = end;
        }
    }

    public enum LyricsSearchStatus {
        INITIALIZATION, SEARCHING, SUCCESS, FAIL, CANCEL
    }
}
