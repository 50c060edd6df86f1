package download;

import cn.zenrevik.service.DownloadProxy;

/**
 * Names a download type for logs: its lower-case name, "play" when none is given.
 */
public final class DownloadTypeHelper {
    public static final DownloadTypeHelper instance = new DownloadTypeHelper();

    public String getTypeName(DownloadProxy.DownType type) {
        return type == null ? "play" : type.name().toLowerCase();
    }
}
