/*
 * Source URL and target file path that HttpDownloader copies at construction.
 */
package app.download2;

public class DownloadRequest {
    public String url;
    public String filePath;
}
