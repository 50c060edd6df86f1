package session;

import android.os.Build;

import app.user.UserInfoHelper;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Who is asking, as the feedback pages want it: the signed-in user (or empty values when logged
 * out), the app install, the channel, the device model and its address.
 */
public final class SessionInfo {
    private SessionInfo() {
    }

    private static UserInfo user() {
        return UserInfoHelper.getUserInfo();
    }

    public static String getUserName() {
        UserInfo user = user();
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    public static String getUid() {
        UserInfo user = user();
        return user == null ? "0" : String.valueOf(user.getUid());
    }

    public static String getSid() {
        UserInfo user = user();
        return user == null || user.getSid() == null ? "" : user.getSid();
    }

    public static String getAppUserId() {
        return DeviceUtils.getAppUid();
    }

    public static String getCid() {
        return BuildConfig.getChannelTag();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" without one.
     */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface list: no address
        }
        return "";
    }
}
