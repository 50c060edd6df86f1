package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import app.config.ConfigManager;
import logging.Logger2;

public class BuildConfig {


    // The channel customizer (apk/customizer, from another version) stays out of the build: no
    // build installs one, so each of its answers here is the "no answer" (null, false) of its
    // default.
    private static final Boolean CUSTOMIZER_DEFAULT = null;

    public static boolean isPrimaryConfigEnabled() {
        Boolean config = CUSTOMIZER_DEFAULT;
        return config != null ? config : true;
    }

    public static boolean isSecondaryConfigEnabled() {
        Boolean config = CUSTOMIZER_DEFAULT;
        return config == null ? true : config;
    }

    public static String getSdkChannel() {
        try {
            App context = App.getInstance();
            String currentChannel = context.getChannel();
            if (!TextUtils.isEmpty(currentChannel)) {
                String allowedChannelString = "";
                if (!TextUtils.isEmpty(allowedChannelString)) {
                    String[] allowedChannels = allowedChannelString.split(",");
                    for (String channel : allowedChannels) {
                        if (currentChannel.equals(channel)) {
                            return currentChannel.trim();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean supportDb = true;
    private static boolean supportZp = true;
    private static boolean supportHires = true;

    public static void setSupportFlags(boolean supportDb, boolean supportHires, boolean supportZp) {
        BuildConfig.supportZp = supportZp;
        BuildConfig.supportDb = supportDb;
        BuildConfig.supportHires = supportHires;
        Logger2.info("KwbuildConfig", "supportDb:" + supportDb + "supportHires:" + supportHires + "supportZp:" + supportZp);
    }

    public static boolean isDbSupported() {
        if (App.getInstance() == null) {
            Logger2.error("KwBuildConfig", "supportDB app null");
            return false;
        }

        return App.getInstance().supportDb() && supportDb && DolbyHelper.INSTANCE.isAc3Support();

    }


    public static boolean isDefaultOn() {
        return true;
    }


    public static int getAudioLevel() {
        return 5;
    }


    public static boolean isMediaCenterUpdated() {
        return App.getInstance().updateMediaCenter();

    }


    public static boolean isInternalBuild() {

        return false;
    }


    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isLegacyModeEnabled() {
        return false;
    }

    public static boolean isMainlineBuild() {
        return true;
    }


    public static boolean isBlockedBuild() {

        return false;
    }


    public static boolean isLegacyCar() {
        return false;

    }

    public static boolean isCarChannel() {

        return false;

    }


    /** True: this build is the host app (the apk), as SdkChecker requires at start. */
    public static boolean isSdkBuild() {
        return true;
    }


    public static boolean isNotSdkBuild() {
        return !isSdkBuild();
    }

    public static boolean isSingleEnv() {
        return getEnvironment() == 1;
    }

    public static boolean isSdkInitOnConfirm() {
        App instance = App.getInstance();
        return instance == null ? false : instance.isInitSDKWhenUserConfirm();
    }

    public static int getEnvironment() {
        return 0;
    }

    public static boolean isOfflineSupported() {
        return true;
    }

    public static boolean isSdkConfigEnabled() {
        return isOfflineSupported();
    }

    public static boolean isHiResEnabled() {
        return CpuTypeUtils.isSupported(1) && supportZp;
    }

    public static boolean isLiteVersion() {
        return isSupportedAll();
    }

    public static boolean isAepEnabled() {
        return NetworkConfig.INSTANCE.isEnabled();
    }


    public static boolean isAdEnabled() {
        return true;
    }


    public static boolean isPlayerEnabled() {
        return true;
    }


    public static boolean isShareEnabled() {
        return true;
    }


    public static boolean isBetaEnabled() {
        return false;
    }

    public static boolean isCustomizerBetaEnabled() {
        Boolean beta = CUSTOMIZER_DEFAULT;
        return beta != null ? beta : false;
    }


    public static boolean isPauseNoPlaySupported() {
        return App.getInstance().supportPauseNoPlay();
    }

    public static boolean isWakeLockEnabled() {
        return App.getInstance().getPowerWakeLockConfig() != 0;
    }

    public static boolean isNetworkCheckEnabled() {
        return true;
    }

    public static boolean isCloudSyncEnabled() {
        return false;
    }

    public static boolean isUpgradeEnabled() {
        return true;
    }


    public static boolean isStartupCheckEnabled() {
        return true;
    }

    public static boolean isSearchEnabled() {
        return true;
    }


    public static boolean isCarModeEnabled() {
        return true;
    }

    public static boolean isOldPlayerMode() {
        return false;
    }


    public static boolean isDebugBuild() {
        return false;
    }


    public static boolean isCommentEnabled() {
        return true;
    }

    public static boolean isRecommendEnabled() {
        return true;
    }

    public static boolean isLogEnabled() {
        return true;
    }

    public static boolean isHttpsEnabled() {
        boolean useV2 = Boolean.TRUE.equals(CUSTOMIZER_DEFAULT);
        if (useV2) {
            int i = ConfigManager.getServerInt("key_use_https_v2", -1);
            if (i == -1) {
                return NetworkConfig.defaultUseHttps;
            } else if (i == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return ConfigManager.getServerBoolean("key_use_https", NetworkConfig.defaultUseHttps);
        }
    }

    /** Music parcels use the new field layout. */
    public static boolean isNewParcelFormat() {
        return true;
    }

    public static boolean isMusic3dDisabled() {
        return false;
    }

    public static boolean isNewAnyMatchEnabled() {
        return true;
    }

    public static boolean isHistoryEnabled() {
        return true;
    }


    public static boolean isSupportedAll() {
        return true;
    }

    public static boolean isPushEnabled() {
        return true;
    }


    public static int getCodecVersion() {
        return 7;
    }

    public static String getCarAppName() {
        return "kwplayercar";
    }

    public static int getProtocolVersion() {
        return 1;
    }

    public static int getAppType() {
        return 1;
    }


    public static String getPackageKey() {
        return "kwplayer";
    }

    public static String getSourceName() {
        return DeviceUtils.source;
    }

    public static String getProductName() {
        return "Car";
    }

    public static String getBuildVersion() {
        return "21";
    }


    public static String getCommitHash() {
        return "f71ad856f0101dfb9f982cdf518b5c9d96e3079a";
    }

    public static String getBuildNumber() {
        return "1794829895";
    }

    public static String getBuildDate() {
        return "2026-11-17";
    }

    public static String getUserAgent() {
        return "KuwoMusic(" + BuildConfig.getChannelTag() + "4.3.9.21)";
    }

    public static String getReleaseTag() {
        return "releases/release-4.3.9.21_5c2012d40_2026-11-16T19_51_35+08_00";
    }

    public static String getChannelTag() {
        if (isCarChannel()) {
            //车机渠道走sdk逻辑,渠道号有值就在渠道号前加sdk_,渠道号无值就为kuwo_lite
            String sdkChannel = getSdkChannel();
            if (TextUtils.isEmpty(sdkChannel)) {
                return "kuwo_lite";
            } else {
                //渠道号带有C_SDK不需要再加sdk_
                return sdkChannel.startsWith("C_SDK") ? sdkChannel : "sdk_" + sdkChannel;
            }
        }
        String channel = "kuwo_lite";
        String currentChannel = "";
        App instance = App.getInstance();
        if (instance != null) {
            currentChannel = App.getInstance().getChannel();
        }
        if (!isSdkBuild()) {
            String sdkChannel = getSdkChannel();
            if (TextUtils.isEmpty(sdkChannel)) {
                if (!StringUtils.isEmptyOrNullText(currentChannel)) {
                    channel = "sdk_kuwo_lite_" + currentChannel;
                } else {
                    channel = "sdk_kuwo_lite";
                }
            } else {
                channel = "sdk_" + sdkChannel;
            }
        } else if (!StringUtils.isEmptyOrNullText(currentChannel)) {
            channel = currentChannel;
        }
        return channel;
    }

    public static String[] getEmptyChannelList() {
        String emptyChannelListString = "";
        if (TextUtils.isEmpty(emptyChannelListString)) {
            return null;
        }
        return emptyChannelListString.split(",");
    }

}
