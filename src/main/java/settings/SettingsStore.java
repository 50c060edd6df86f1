package settings;

/**
 * Playback, download, network and storage settings. Setters that return boolean report whether the
 * value was stored.
 */
public interface SettingsStore {

    /**
     * 是否启用边播边下载
     */
    boolean isDownloadWhenPlay();

    /**
     * 是否转储PCM数据
     */
    boolean isDumpPcm();


    /**
     * Sets download when play quality.
     *
     * @param quality the quality
     */
    boolean setDownloadWhenPlayQuality(int quality);

    /**
     * Gets download when play quality.
     *
     * @return the download when play quality
     */
    int getDownloadWhenPlayQuality();

    /**
     * Set app root path.
     *
     * @param path the path
     */
    void setAppRootPath(String path);

    /**
     * Gets download path.
     *
     * @return the download path
     */
    String getDownloadPath();

    /**
     * Gets play down song size.
     *
     * @return the play down song size
     */
    long getPlayDownSongSize();

    /**
     * Sets download first quality.
     *
     * @param kupFirst the quality
     */
    boolean setDownloadFirst(int kupFirst);

    /**
     * Gets network timeout.
     *
     * @return the network timeout
     */
    int getNetworkOutTime();

    /**
     * Whether network requests follow redirects.
     */
    boolean isNetworkFollowRedirects();

    /**
     * Sets lower volume.
     *
     * @param volume the volume
     */
    boolean setLowerVolume(float volume);

    /**
     * Sets reverse flag.
     *
     * @param isReverse the reverse flag
     */
    void setReverse(boolean isReverse);

    /**
     * Gets lower volume.
     *
     * @return the lower volume
     */
    float getLowerVolume();

    /**
     * 获得播放缓存歌曲大小
     */
    long getPlayCacheSongSize();

    /**
     * 获得播放缓存歌曲数量
     */
    @Deprecated
    int getPlayCacheSongCount();

    /**
     * Gets temporary listen quality.
     *
     * @return the temporary listen quality
     */
    boolean isTemporaryListenQuality();

    /**
     * 设置临时的音乐播放音质
     *
     * @param quality
     */
    boolean setTemporaryListenQuality(boolean quality);

    /**
     * 获取先下后播下载的音质
     */
    int getDownloadFirstQuality();

    /**
     * Gets try quality.
     *
     * @return the try quality
     */
    String getTryQuality();

    /**
     * 保存剩余点数对应的音质
     */
    boolean hasRemainingPointsQuality(int quality);

    /**
     * Resets the temporary play uid, sid and uid type together.
     */
    void clearTempPlayUid();

    /**
     * Drops one cached value so the next read goes back to storage.
     */
    void deleteCache(String key);
}
