/*
 * A serializable record of one auth option for a track: bitrate, size, format, prices, level,
 * token, codec, policy and extra text. Instances sort from highest to lowest bitrate, and the
 * format, codec and policy getters never return null.
 */
package cn.zenrevik.unkeep.vip.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AuthInfo implements Comparable<AuthInfo>, Serializable {
    /**
     * bitrate, price, level and basePrice start at -1 rather than the Java default of 0.
     */
    private int bitrate = -1;
    private long fileSize;
    private String format;
    private double price = -1;
    private double vipPrice;
    private int level = -1;
    private String token;
    private double basePrice = -1;
    private String codec;
    private String policy;
    private String extra;

    public String getFormat() {
        // A null or empty value is replaced by "" and stored, so later reads skip this check;
        // getCodec and getPolicy do the same.
        if (TextUtils.isEmpty(format)) {
            format = "";
        }
        return format;
    }

    public String getCodec() {
        if (TextUtils.isEmpty(codec)) {
            codec = "";
        }
        return codec;
    }

    public String getPolicy() {
        if (TextUtils.isEmpty(policy)) {
            policy = "";
        }
        return policy;
    }

    @Override
    public int compareTo(AuthInfo o) {
        // Subtracts this bitrate from the other's, which gives descending order. A 320 entry
        // compared with a 128 entry yields 128 - 320 = -192, so the 320 entry sorts first.
        return o.getBitrate() - getBitrate();
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public String getToken() {
        return token;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getPrice() {
        return price;
    }

    public int getLevel() {
        return level;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setVipPrice(double price) {
        this.price = price;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null policy or format prints as null, unlike the
        // getters.
        return "{" + "policy:" + policy + "  br:" + bitrate + "  fmt:" + format + "}";
    }
}
