/*
 * Output of buildArchive; upload continues only when zipFile is set and zipPath is non-empty.
 */
package upload;

import java.io.File;

public class ZipResult {
    public File zipFile;
    public String zipPath;
}
