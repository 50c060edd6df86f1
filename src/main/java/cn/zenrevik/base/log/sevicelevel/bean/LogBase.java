/*
 * Every service log's text starts with "TYPE:" and the subclass's type name, followed by the same
 * common fields in a fixed order. Subclasses override getTypeName and append their own pairs after
 * super.toLogString(). A field never set is written as the text "null", and time as 0. The
 * LogEntry PREFIX and SUFFIX are not added here.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * The fields every service log carries (filled by LogReporter.fillCommonFields), written as
 * "|KEY:value" pairs after the entry's type.
 */
public abstract class LogBase implements LogEntry {
    /**
     * All of these start null, and each one still appears in the text, as "KEY:null".
     */
    private String uid, userId, clientId, source, deviceId, versionName, networkType, clientIp, buildDate, imei,
            androidId, deviceModel, osVersion, mac, macAddress, resolution, productName, versionCode, cpuAbi, brand,
            searchVersion, sessionId, searchKeyword, searchType, searchPosition, playQuality, downloadQuality;
    /**
     * Written under TIME, with 0 until setTime is called.
     */
    private long time;

    /** The entry's type, written first as "TYPE:..." */
    protected String getTypeName() {
        // By default the type is the class's simple name; for example, a subclass that keeps this
        // would write "TYPE:" followed by its own class name.
        return getClass().getSimpleName();
    }

    /**
     * Keys and order are fixed and values are written as they are, with no quoting. A uid "u1"
     * with no user id gives "|UID:u1|USERID:null|TIME:0|…".
     */
    protected String getCommonFields() {
        return "|UID:" + uid + "|USERID:" + userId + "|TIME:" + time + "|CLIENTID:" + clientId + "|SRC:" + source
                + "|DEVID:" + deviceId + "|VER:" + versionName + "|NET:" + networkType + "|IP:" + clientIp
                + "|BUILD:" + buildDate + "|IMEI:" + imei + "|ANDROIDID:" + androidId + "|DEV:" + deviceModel
                + "|OSV:" + osVersion + "|MAC:" + mac + "|MACADDR:" + macAddress + "|RES:" + resolution
                + "|PRODUCT:" + productName + "|VERCODE:" + versionCode + "|CPU:" + cpuAbi + "|BRAND:" + brand
                + "|SEARCHVER:" + searchVersion + "|SESSION:" + sessionId + "|SEARCHKEY:" + searchKeyword
                + "|SEARCHTYPE:" + searchType + "|SEARCHPOS:" + searchPosition + "|PLAYQ:" + playQuality
                + "|DOWNQ:" + downloadQuality;
    }

    /**
     * Subclasses extend this string rather than rebuild it. An AppLog of type Start begins
     * "TYPE:APP_Start|UID:".
     */
    @Override
    public String toLogString() {
        return "TYPE:" + getTypeName() + getCommonFields();
    }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setSource(String source) { this.source = source; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    public void setNetworkType(String networkType) { this.networkType = networkType; }

    public void setClientIp(String clientIp) { this.clientIp = clientIp; }

    public void setBuildDate(String buildDate) { this.buildDate = buildDate; }

    public void setImei(String imei) { this.imei = imei; }

    public void setAndroidId(String androidId) { this.androidId = androidId; }

    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public void setMac(String mac) { this.mac = mac; }

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    public void setResolution(String resolution) { this.resolution = resolution; }

    public void setProductName(String productName) { this.productName = productName; }

    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }

    public void setCpuAbi(String cpuAbi) { this.cpuAbi = cpuAbi; }

    public void setBrand(String brand) { this.brand = brand; }

    public void setSearchVersion(String searchVersion) { this.searchVersion = searchVersion; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setSearchKeyword(String searchKeyword) { this.searchKeyword = searchKeyword; }

    public void setSearchType(String searchType) { this.searchType = searchType; }

    public void setSearchPosition(String searchPosition) { this.searchPosition = searchPosition; }

    public void setPlayQuality(String playQuality) { this.playQuality = playQuality; }

    public void setDownloadQuality(String downloadQuality) { this.downloadQuality = downloadQuality; }
}
