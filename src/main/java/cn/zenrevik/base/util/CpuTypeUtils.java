/*
 * Reads the device's CPU ABIs into a bit mask, keeps only the bits that
 * BuildConfig.getCodecVersion() allows, and answers per-feature support questions from the result.
 * isSupported calls getSupportMask, which calls getCpuAbiFlags. It then decides by feature code,
 * partly by asking BuildConfig, and logs each code's answer once per process.
 */
package cn.zenrevik.base.util;

import android.os.Build;

import logging.Logger2;

import java.util.HashSet;
import java.util.Set;

public class CpuTypeUtils {

    /**
     * CPU ABI 类型标志
     */
    public static final int CODEC_ARM_V7 = 1 << 0;
    public static final int CODEC_ARM64 = 1 << 1;
    public static final int CODEC_X86 = 1 << 2;
    public static final int CODEC_X86_64 = 1 << 3;

    /**
     * Feature codes that isSupported has already logged; a code is added on its first query, so
     * later queries skip the log line.
     */
    private static final Set<Integer> loggedSupportTypes = new HashSet<Integer>();

    public static final int getCpuAbiFlags() {
        String[] abis;
        // Above API 21 the full SUPPORTED_ABIS list is read; otherwise only the primary and
        // secondary ABI fields are checked.
        if (Build.VERSION.SDK_INT > 21) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        int abiTypes = 0;
        if (abis != null && abis.length > 0) {
            for (int i = 0; i < abis.length; ++i) {
                String abi = abis[i];
                // Both armeabi and armeabi-v7a set CODEC_ARM_V7, and ABI names not listed here add
                // no bit, so a device with only unknown ABIs yields 0.
                if ("armeabi".equalsIgnoreCase(abi)) {
                    abiTypes |= CODEC_ARM_V7;
                } else if ("arm64-v8a".equalsIgnoreCase(abi)) {
                    abiTypes |= CODEC_ARM64;
                } else if ("armeabi-v7a".equalsIgnoreCase(abi)) {
                    abiTypes |= CODEC_ARM_V7;
                } else if ("x86".equalsIgnoreCase(abi)) {
                    abiTypes |= CODEC_X86;
                } else if ("x86_64".equalsIgnoreCase(abi)) {
                    abiTypes |= CODEC_X86_64;
                }
            }
        }
        return abiTypes;
    }

    public static int getSupportMask() {
        // getCodecVersion() returns 7, which is CODEC_ARM_V7 | CODEC_ARM64 | CODEC_X86, so
        // CODEC_X86_64 is always masked out: a device listing arm64-v8a and armeabi-v7a gives 3 &
        // 7 = 3, and an x86_64-only device gives 8 & 7 = 0.
        return getCpuAbiFlags() & BuildConfig.getCodecVersion();
    }

    // 是否支持相应的功能，每种功能只记录一次日志
    public static boolean isSupported(int js) {
        int currentSupportType = getSupportMask();
        // A zero mask means no usable ABI, so every feature code reports false here without being
        // logged.
        if (currentSupportType == 0)
            return false;

        int isSupport = 0;
        // Feature codes with no case below leave isSupport at 0 and report false.
        switch (js) {
            case 1:
                isSupport = 1;
                break;
            case 3:
                isSupport = isAlwaysSupported() ? 1 : 0;
                break;
            case 4:
                isSupport = BuildConfig.isLiteVersion() ? 0 : (isAlwaysSupported() ? 1 : 0);
                break;
            case 5:
                isSupport = (BuildConfig.getProtocolVersion() == 2 || ((currentSupportType & (CODEC_ARM_V7 | CODEC_ARM64 | CODEC_X86)) != 0)) ? 1 : 0;
                break;
            case 6:
                isSupport = BuildConfig.isCloudSyncEnabled() && (BuildConfig.getProtocolVersion() == 2 || ((currentSupportType & (CODEC_ARM_V7 | CODEC_ARM64 | CODEC_X86)) != 0)) ? 1 : 0;
                break;
            case 7:
                isSupport = ((currentSupportType & (CODEC_ARM_V7 | CODEC_ARM64 | CODEC_X86)) != 0) ? 1 : 0;
                break;
            case 8: {
                isSupport = BuildConfig.isHiResEnabled() && (isArm64Supported() || isArmV7Supported()) ? 1 : 0;
                break;
            }
        }

        Set<Integer> set = loggedSupportTypes;
        if (!set.contains(js)) {
            set.add(js);
            Logger2.info("CpuTypeUtils", "currentSupportType:" + currentSupportType + " func: " + js + " isSupport: " + (isSupport == 1));
        }
        return isSupport == 1;
    }

    private static boolean isAlwaysSupported() {
        return true;
    }

    /**
     * 是否支持32位
     */
    public static boolean isArmV7Supported() {
        return (getCpuAbiFlags() & CODEC_ARM_V7) != 0 && (BuildConfig.getCodecVersion() & CODEC_ARM_V7) != 0;
    }

    /**
     * 是否支持64位
     */
    public static boolean isArm64Supported() {
        return (getCpuAbiFlags() & CODEC_ARM64) != 0 && (BuildConfig.getCodecVersion() & CODEC_ARM64) != 0;
    }

}
