package cn.zenrevik.mod.download;

/** Where a song download stands; the code is the ordinal. */
public enum DownloadState {
    Preparing,
    Waiting,
    Downloading,
    Paused,
    Failed,
    Finished;

    /** Waiting for an unknown code. */
    public static DownloadState fromCode(int code) {
        DownloadState[] all = values();
        return code >= 0 && code < all.length ? all[code] : Waiting;
    }
}
