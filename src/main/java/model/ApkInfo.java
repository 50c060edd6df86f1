package model;

/**
 * The installer package of an upgrade: where to download it, its size, MD5 and version code. The
 * upgrade answer names url and size "installUrl" and "installSize".
 */
public class ApkInfo {
    private String url;
    private long size;
    private String md5;
    private long version;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getInstallUrl() { return url; }

    public void setInstallUrl(String installUrl) { url = installUrl; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public long getInstallSize() { return size; }

    public void setInstallSize(long installSize) { size = installSize; }

    public String getMd5() { return md5; }

    public void setMd5(String md5) { this.md5 = md5; }

    public long getVersion() { return version; }

    public void setVersion(long version) { this.version = version; }

    /** One package is told from another by its download address. */
    public String getIdentifier() { return url; }
}
