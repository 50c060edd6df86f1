// Stand-in for the PAG animation library (its native renderer can't be had here): a PAG file is
// read from the app's assets as bytes; nothing is decoded.
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PAGFile {
    private final byte[] data;

    private PAGFile(byte[] data) {
        this.data = data;
    }

    /** Returns null when the asset can't be read, as the library does. */
    public static PAGFile Load(AssetManager manager, String path) {
        if (manager == null || path == null) return null;
        try (InputStream in = manager.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new PAGFile(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public int length() {
        return data.length;
    }
}
