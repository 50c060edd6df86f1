package app.misc;

import android.text.TextUtils;

import app.observer.LoginListener;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.NetworkStateUtil;

import app.network.HttpSessionWrapper;

import app.prefs.multiprocess.MultiProcessPrefs;

import events.EventBus;
import events.EventKind;

import logging.Logger2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class CopyrightInfo {

    public static String clientIp = "";
    public static String clientArea = "";
    private static String locationId = "";
    private static String activeUser = "0";
    /**
     * Starts true and is set false only by a RESULT=0 line; init resets it to true or to the
     * cached value.
     */
    private static boolean hasCopyright = true;
    private static boolean initialized = false;
    /**
     * Cleared when a lookup starts and set again only after a response with at least three lines
     * has been applied.
     */
    private static boolean checked = false;

    public static void checkCopyright() {
        // Until DeviceUtils reports initialized, no lookup runs and every field keeps its previous
        // value.
        if (!DeviceUtils.isInitialized()) {
            Logger2.info("CopyrightInfo", "skip copyright check: device not initialized");
            return;
        }
        checked = false;
        // The work runs on the NET pool, so this method returns before any field changes.
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                String result = null;
                String url = ApiUrls.getLocationIdUrl();
                Logger2.info("CopyrightInfo", "url : " + url);
                HttpSessionWrapper http = new HttpSessionWrapper();
                http.setLogAsBytes(true);
                // Ten-second timeout. A failed, null or empty response returns early and leaves
                // the fields and preferences unchanged, with checked left false.
                http.setTimeout(10000L);
                HttpResult res = http.get(url);
                if (res != null && res.isSuccess() && res.data != null) {
                    result = res.getContent();
                }
                if (TextUtils.isEmpty(result)) {
                    Logger2.info("CopyrightInfo", "checkCopyRight result is empty");
                    return;
                }

                // Splits on LF or CRLF line endings.
                String[] lines = result.split("\\n|\\r\\n");
                // Fewer than three lines counts as malformed, so "RESULT=1\nIP=x" is rejected; the
                // presence of particular keys is not checked.
                if (lines.length < 3) {
                    Logger2.info("CopyrightInfo", "checkCopyRight result invalid: " + result);
                    return;
                }

                for (String line : lines) {
                    if (line.startsWith("RESULT=")) {
                        // Only a RESULT value beginning with 0 has an effect: it sets and persists
                        // false. Any other RESULT leaves both the flag and the stored preference
                        // as they were, so a later RESULT=1 does not bring back true.
                        if (line.startsWith("RESULT=0")) {
                            hasCopyright = false;
                            MultiProcessPrefs.setBoolValue("appconfig", "ipdomian_has_copyright",
                                    false, false);
                        }
                    } else if (line.startsWith("IP=")) {
                        // Each substring offset equals its prefix length (3 for IP=, 7 for
                        // DOMAIN=, 11 for locationid= and ActiveUser=), so the value is everything
                        // after '='. Prefix matching is case-sensitive, and when a key repeats,
                        // the last occurrence wins.
                        clientIp = line.substring(3);
                        MultiProcessPrefs.setStringValue("appconfig", "ipdomian_client_ip",
                                clientIp, false);
                    } else if (line.startsWith("DOMAIN=")) {
                        clientArea = line.substring(7);
                        MultiProcessPrefs.setStringValue("appconfig", "ipdomian_client_area",
                                clientArea, false);
                    } else if (line.startsWith("locationid=")) {
                        locationId = line.substring(11);
                        MultiProcessPrefs.setStringValue("appconfig", "ipdomian_location_id",
                                locationId, false);
                    } else if (line.startsWith("ActiveUser=")) {
                        activeUser = line.substring(11);
                        MultiProcessPrefs.setStringValue("appconfig", "ipdomian_active_user",
                                activeUser, false);
                    }
                }

                EventBus.getInstance().subscribe(EventKind.LOGIN,
                        new EventBus.TypedCallback<LoginListener>() {
                            @Override
                            public void onEvent() {
                                observer.onLoginResult(hasCopyright(), clientIp,
                                        clientArea);
                            }
                        });
                checked = true;

                StringBuilder sb = new StringBuilder();
                sb.append("CLIENT_IP:").append(clientIp).append(" ");
                sb.append("CLIENT_AREA ").append(clientArea).append(" ");
                sb.append("LOCATION_ID: ").append(locationId);
                Logger2.info("CopyrightInfo", "checkCopyRight HAS_COPYRIGHT : " + hasCopyright()
                        + ", info : " + CryptoUtil.decrypt(sb.toString()));
            }
        });

    }

    /**
     * 获取IP地址
     */
    public static String getLocalIp() {
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback. It returns null when no such address exists or the lookup
        // throws; IPv6 addresses are skipped.
        try {
            Enumeration localEnumeration1 = NetworkInterface.getNetworkInterfaces();
            while (localEnumeration1.hasMoreElements()) {
                NetworkInterface localNetworkInterface = (NetworkInterface) localEnumeration1
                        .nextElement();
                Enumeration localEnumeration2 = localNetworkInterface.getInetAddresses();
                while (localEnumeration2.hasMoreElements()) {
                    InetAddress localInetAddress = (InetAddress) localEnumeration2.nextElement();
                    boolean isIpv4 = localInetAddress instanceof Inet4Address;
                    if ((!localInetAddress.isLoopbackAddress()) && isIpv4) {
                        return localInetAddress.getHostAddress().toString();
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static void init() {
        // Because of this flag, later calls return at once and never reload the cache or refetch.
        if (initialized) {
            return;
        }
        initialized = true;

        // Defaults are set first, so a value missing from the cache falls back to them only where
        // the getter defaults match.
        hasCopyright = true;
        clientIp = "";
        clientArea = "";
        locationId = "";
        activeUser = "0";

        String localIp = getLocalIp();
        String lastIp = MultiProcessPrefs.getStringValue("appconfig", "ipdomain_last_ip", "");
        if ((lastIp.equals(localIp) && !TextUtils.isEmpty(lastIp))
                || !NetworkStateUtil.isNetworkAvailable()) {
            hasCopyright = MultiProcessPrefs.getBoolValue("appconfig",
                    "ipdomian_has_copyright", true);
            clientIp = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_client_ip", "");
            clientArea = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_client_area", "");
            locationId = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_location_id", "");
            // With no stored preference, activeUser becomes an empty string rather than "0";
            // isTargetUser treats both as false.
            activeUser = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_active_user", "");
        } else {
            checkCopyright();
            // The new IP is stored right away, before the background lookup finishes and even when
            // that lookup is skipped or fails, so the next init with the same IP reads the cache.
            MultiProcessPrefs.setStringValue("appconfig", "ipdomain_last_ip", localIp, false);
        }
    }

    static boolean hasCopyright() {
        return hasCopyright;
    }

    public static String getActiveUser() {
        return activeUser;
    }

    public static String getLocationId() {
        return locationId;
    }
}
