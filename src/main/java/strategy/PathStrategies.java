package strategy;

import java.io.File;

import cache.CacheTask;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.service.DownloadProxy;

/**
 * The file names of downloads. A song played is cached as "cache_<rid>.<bitrate>.<format>.song"
 * in the play cache; a song downloaded is kept as "<rid>.<bitrate>.<format>.song" in the download
 * directory. While it is written the name ends in ".dat".
 */
public final class PathStrategies {

    private PathStrategies() {
    }

    public static PathStrategy forType(DownloadProxy.DownType type) {
        boolean download = type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.DOWNMV
                || type == DownloadProxy.DownType.VIDEO;
        return new NamedPaths(download ? 2 : 7, download ? "" : "cache_");
    }

    private static final class NamedPaths implements PathStrategy {
        private final int dirId;
        private final String prefix;

        NamedPaths(int dirId, String prefix) {
            this.dirId = dirId;
            this.prefix = prefix;
        }

        private String base(CacheTask task) {
            long rid = task.music != null ? task.music.rid : task.rid;
            String format = task.format == null || task.format.isEmpty() ? "mp3" : task.format;
            return new File(DirIdResolver.getDirectory(dirId), prefix + rid + "." + task.bitrate + "." + format).getPath();
        }

        @Override
        public String getTempPath(CacheTask task) {
            return base(task) + ".dat";
        }

        @Override
        public String getFinalPath(CacheTask task) {
            return base(task) + ".song";
        }

        @Override
        public boolean moveToFinal(CacheTask task) {
            if (task.tempPath == null || task.finalPath == null) {
                return false;
            }
            if (task.tempPath.equals(task.finalPath)) {
                return true;
            }
            File from = new File(task.tempPath);
            File to = new File(task.finalPath);
            FileUtils.deleteFile(task.finalPath);
            return from.renameTo(to);
        }
    }
}
