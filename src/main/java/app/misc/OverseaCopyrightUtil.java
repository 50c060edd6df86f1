package app.misc;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;

import logging.ErrorLogger;

public class OverseaCopyrightUtil {
    private static final String TAG = "h";

    /**
     * 当前位置码为空或不大于 1 时返回 true
     */
    public static boolean isCodeInvalid() {
        if (TextUtils.isEmpty(CopyrightInfo.getLocationId())) {
            return true;
        }

        try {
            int code = StringUtils.parseIntOrZero(CopyrightInfo.getLocationId());
            if (code <= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否因海外版权受限
     */
    public static boolean isCopyrightRestricted(Music music) {
        // An invalid code blocks every song once the device is initialized and blocks none before
        // that.
        if (isCodeInvalid()) {
            if (DeviceUtils.isInitialized()) {
                ErrorLogger.log(TAG, "在国内使用海外版");
                return true;
            } else {
                return false;
            }
        }

        if (isOverseaCopyrightMissing(music)) {
            ErrorLogger.log(TAG, "海外无版权");
            if (isTargetUser()) {
                ErrorLogger.log(TAG, "isTargetUser");
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 是否缺少海外版权
     */
    public static boolean isOverseaCopyrightMissing(Music music) {
        try {
            int code = StringUtils.parseIntOrZero(CopyrightInfo.getLocationId());
            ErrorLogger.log(TAG, "code:" + code + " oversea copyright" + music.overseasCopyright);
            if (code <= 1) {
                return false;
            }
            if (TextUtils.isEmpty(music.overseasCopyright) || "0".equals(music.overseasCopyright)) {
                return true;
            }
            // Example: code 6 gives ceil(6/4) = 2, so the second hex digit from the right is read;
            // for overseasCopyright "A5" that digit is "A".
            double byteIndex = Math.ceil(code / 4.0);
            int length = music.overseasCopyright.length();

            if (byteIndex > length) {
                return true;
            }

            String codeValue = "";
            // Both branches take the single character at index length minus byteIndex; the else
            // branch simply reads to the end, which is the last character.
            if (byteIndex > 1) {
                codeValue = music.overseasCopyright.substring(length - (int) byteIndex,
                        (length - (int) byteIndex) + 1);
            } else {
                codeValue = music.overseasCopyright.substring(length - (int) byteIndex);
            }

            int value = StringUtils.parseIntWithRadix(codeValue, 0x10);
            // A negative parse result counts as not missing, and a zero digit counts as missing
            // for all four codes it covers.
            if (value < 0) {
                return false;
            } else if (value == 0) {
                return true;
            }
            String result = Integer.toBinaryString(value);
            if (TextUtils.isEmpty(result)) {
                return false;
            } else {
                // bit is code % 4 with 0 mapped to 4, giving bit 1 to 4 within the digit.
                // Continuing with code 6 and "A" (binary 1010): bit is 2, (10 >> 1) & 1 = 1, so
                // the result is false (rights present). Code 5 reads bit 1, which is 0, so the
                // result is true.
                int bit = code % 4;
                if (bit == 0) {
                    bit = 4;
                }
                return ((value >> (bit - 1)) & 1) == 0;
            }
        } catch (Exception e) {}

        return false;
    }

    /**
     * 是否为目标用户
     */
    public static boolean isTargetUser() {
        // Only the exact string "1" counts; the default "0" and an empty cached value do not.
        return CopyrightInfo.getActiveUser().equals("1");
    }

}
