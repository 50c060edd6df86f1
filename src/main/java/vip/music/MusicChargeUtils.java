/*
 * Rebuilds a temporary paying user from stored uid and session id values, and keeps two static VIP
 * flags that updateVipState sets from a list of VIP records and isMusicChargeVip reads; also
 * offers a bit-extraction helper.
 */
package vip.music;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import app.config.ConfigManager;
import logging.Logger2;

import java.util.List;

public class MusicChargeUtils {

    private static boolean carplayVip;

    private static boolean superVip;

    /**
     * Returns the bit of {@code value} at {@code index}, or 0 if the index lies outside its binary width.
     */
    public static int bitAt(int value, int index) {
        // Width omits leading zeros, so 5 (101) has width 3: index 2 gives 1, index 3 gives 0;
        // negatives have width 32.
        int valueWidth = Integer.toBinaryString(value).length();
        return index >= 0 && index < valueWidth ? value >> index & 1 : 0;
    }

    public static int getTemporaryPayUid() {
        UserInfo info = getTemporaryUser();
        if (info == null) {
            // -1 means no temporary user, matching the stored default.
            return -1;
        } else {
            return info.getUid();
        }
    }

    @Nullable
    public static UserInfo getTemporaryUser() {
        int uid = ConfigManager.getInt("", "temporary_pay_uid", -1);
        String sid = ConfigManager.getString("", "temporary_pay_sid", "");
        // Both a positive uid and a non-empty session id are required.
        if (uid > 0 && !TextUtils.isEmpty(sid)) {
            UserInfo info = new UserInfo();
            info.setUid(uid);
            info.setSessionId(sid);
            return info;
        } else {
            return null;
        }
    }

    public static void updateVipState(List<VipUserInfo> list) {
        // Null clears both flags; an empty list changes neither.
        if (list == null) {
            Logger2.i("MusicChargeUtils", "vipUserInfos is null");
            carplayVip = false;
            superVip = false;
        } else {
            // Other types are ignored, a repeated type keeps its last entry, and an absent type
            // keeps its earlier flag.
            for (VipUserInfo user : list) {
                // 汽车音乐vip
                if ("CARPLAY_VIP".equals(user.vipType)) {
                    carplayVip = user.isValid();
                }
                // 猜歌vip
                else if ("CATEGRAY_SUPER_VIP".equals(user.vipType)) {
                    superVip = user.isValid();
                }
            }
        }
    }

    public static boolean isMusicChargeVip() {
        return carplayVip || superVip;
    }
}
