/*
 * Holds the start-up settings: kid mode, holiday skin, a ZpgaConfig, a splash image, an ad
 * duration and a ClearCacheConfig that names directories. All are plain fields with accessors, and
 * nothing is validated.
 */
package cn.zenrevik.base.bean.quku;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public
class StartUpConfig implements Serializable {

    private boolean kidModeOpen = false;//儿童模式
    /**
     * Defaults to the string NONE, not null.
     */
    private String holidaySkinConfig = "NONE";
    private ZpgaConfig zpgaConfig;
    private String splashImage;
    /**
     * Stays -1 until setAdDuration is called.
     */
    private int adDuration = -1;
    private ClearCacheConfig clearCacheConfig;

    public ClearCacheConfig getClearCacheConfig() {
        return clearCacheConfig;
    }

    public ZpgaConfig getZpgaConfig() {
        return zpgaConfig;
    }

    public void setClearCacheConfig(ClearCacheConfig clearCacheConfig) {
        this.clearCacheConfig = clearCacheConfig;
    }

    public void setHolidaySkinConfig(String holidaySkinConfig) {
        this.holidaySkinConfig = holidaySkinConfig;
    }

    /**
     * A boolean getter named get rather than is; the value starts false.
     */
    public boolean getKidModeOpen() {
        return kidModeOpen;
    }

    public void setKidModeOpen(boolean kidModeOpen) {
        this.kidModeOpen = kidModeOpen;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    public void setZpgaConfig(ZpgaConfig zpgaConfig) {
        this.zpgaConfig = zpgaConfig;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only kid mode, skin, zpga and cache config; splash image and ad duration are left
        // out. The skin value follows its label with no separator, for example
        // holidaySkinConfigNONE.
        return "{" +
                "kidModeOpen " + kidModeOpen +
                ",holidaySkinConfig" + holidaySkinConfig +
                ",zpgaConfig:" + zpgaConfig +
                ",clearCacheConfig:" + clearCacheConfig +
                '}';
    }

    /**
     * Describes a cache clean-up: push type, version id, product, platform and a list of
     * directories. It is serializable like the outer config that holds it.
     */
    public static class ClearCacheConfig implements Serializable {

        private String sysPushType;
        private int verId;
        private String prod;
        private String plat;
        private List<String> dirs;

        public List<String> getDirs() {
            // Returns the stored list itself, so edits made through it change this config.
            return dirs;
        }

        public String getPlat() {
            return plat;
        }

        public String getProd() {
            return prod;
        }

        public String getSysPushType() {
            return sysPushType;
        }

        public int getVerId() {
            return verId;
        }

        public void setDirs(List<String> dirs) {
            this.dirs = dirs;
        }

        public void setPlat(String plat) {
            this.plat = plat;
        }

        public void setProd(String prod) {
            this.prod = prod;
        }

        public void setSysPushType(String sysPushType) {
            this.sysPushType = sysPushType;
        }

        public void setVerId(int verId) {
            this.verId = verId;
        }

        @Override
        @NonNull
        public String toString() {
            // Prints the list through its own toString, for example dirs=[a, b], or dirs=null when
            // unset.
            return "ClearCacheConfig{" +
                    "sysPushType=" + sysPushType +
                    ", verId=" + verId +
                    ", prod=" + prod +
                    ", plat=" + plat +
                    ", dirs=" + dirs +
                    '}';
        }
    }
}
