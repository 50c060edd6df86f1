package cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zenrevik.service.DownloadProxy;

/**
 * The files a download is written to. The data goes into the file itself as it arrives; the total
 * size the server announced is kept beside it in "<file>.len", so a download can go on from where
 * it stopped.
 */
public final class DownloadStorage {
    public static final DownloadStorage INSTANCE = new DownloadStorage();

    private DownloadStorage() {
    }

    public File getFile(int storageType, String path) {
        return path == null ? null : new File(path);
    }

    /** Makes an empty file for a download of total bytes. */
    public File createFile(int storageType, String path, DownloadProxy.DownType type, int total) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path + ".len"))) {
                out.writeInt(total);
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** The announced size of the download at path, or 0 when unknown. */
    public int getTotalSize(int storageType, String path) {
        File len = new File(path + ".len");
        if (!len.isFile()) {
            return 0;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(len))) {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public int getDownloadedSize(int storageType, File file) {
        return file == null || !file.isFile() ? 0 : (int) file.length();
    }
}
