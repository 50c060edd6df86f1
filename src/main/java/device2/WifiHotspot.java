/*
 * Starts and stops a Wi-Fi hotspot for the app and reports the outcome to one HotspotCallback. The
 * single instance turns off any access point that is already running when it is built, using
 * hidden WifiManager methods called through reflection. start stores the callback and SSID, turns
 * station Wi-Fi off, and then either asks the platform for a local-only hotspot (API 26 and up) or
 * enables an open access point by reflection and polls until it is up. The stored callback and
 * reservation are shared by start, the asynchronous platform callbacks and stopHotspot.
 * getIpAddress scans network interfaces for a local IPv4 address.
 */
package device2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.apmanager.Encryption;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import task.TimedTask;

public class WifiHotspot {
    /**
     * Replaced on each start and read through getCallback when every asynchronous event fires, so
     * events from an earlier request go to the most recently supplied callback.
     */
    private HotspotCallback callback;
    /**
     * new Handler() binds to the Looper of the thread that builds the singleton, and throws if
     * that thread has none; the local-only hotspot callbacks run on it.
     */
    private Handler handler;
    /**
     * Created on the first getInstance call; later calls return it and ignore their Application
     * argument.
     */
    private static WifiHotspot instance;
    private String passphrase = "";
    private Context context;
    private String ssid = "";
    /**
     * Holds the current local-only hotspot so that a new request or stopHotspot can close it.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation = null;
    private WifiManager wifiManager = null;

    public interface HotspotCallback {

        void onFailed(int reason);

        void onStarted(String ssid, String passphrase, Encryption encryption);

        void onStopped();
    }

    /**
     * The WifiManager must be fetched before refreshApConfig, which uses it to shut down any
     * access point that is already active.
     */
    private WifiHotspot(Application app) {
        this.context = app;
        wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        refreshApConfig(wifiManager);
        handler = new Handler();
    }

    /**
     * 关闭已开启的热点，enable 为 true 时打开wifi
     */
    public static void enableWifi(Context context, boolean enable) {
        // Passing false only shuts down a running access point through refreshApConfig; station
        // Wi-Fi is never turned off here.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        refreshApConfig(wifiManager);
        if (enable) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * Does nothing unless the access point reports as enabled. It then reads the current access
     * point configuration through the hidden getWifiApConfiguration and disables the access point
     * with it. Only when that call itself throws (InvocationTargetException) does it fall back to
     * disabling with each saved network configuration; other reflection errors are only printed.
     */
    private static void refreshApConfig(WifiManager wifiManager) {
        if (isWifiApEnabled(wifiManager)) {
            try {
                Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);

                WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                setWifiApEnabled(wifiManager, config, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException itex) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (null != configuredNetworks) {
                    for (WifiConfiguration config : configuredNetworks) {
                        setWifiApEnabled(wifiManager, config, false);
                    }
                }
                itex.printStackTrace();
            }
        }
    }

    public static WifiHotspot getInstance(Application app) {
        if (null == instance) {
            instance = new WifiHotspot(app);
        }
        return instance;
    }

    /**
     * Any failure, including a null result failing to unbox, is caught and yields false, so
     * callers treat an unknown state as off.
     */
    private static boolean isWifiApEnabled(WifiManager manager) {
        try {
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every exception is swallowed without printing, so the caller cannot see whether the call
     * worked; the legacy start path learns success only by polling isWifiApEnabled.
     */
    private static void setWifiApEnabled(WifiManager wifiManager, WifiConfiguration config, boolean enabled) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Returns the last non-loopback IPv4 address found
    private static String findLocalIpv4() {
        // Stays empty when no matching address exists or the interface scan throws
        // SocketException, so callers test for empty rather than null.
        String localIp = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        localIp = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return localIp;
    }

    private void startLegacyHotspot() {
        // Key management is NONE, so the access point is open; this matches reporting a null
        // passphrase with Encryption.NoPassword once it is up. The SSID is the value passed to
        // start.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        setWifiApEnabled(wifiManager, config, true);
        // Poll up to 15 times, once per second, until the access point is up
        new TimedTask() {

            @Override
            public void onTimeout() {
                HotspotCallback callback = getCallback();
                if (null != callback) {
                    // The literal 6 goes to the same onFailed that also receives platform reason
                    // codes from the local-only path, so callers see both kinds of value there.
                    callback.onFailed(6);
                }
                cancel();
            }

            @Override
            public void onTick() {
                // The SSID reported is the stored field, since this path never reads the
                // configuration back from the platform.
                if (isWifiApEnabled(wifiManager)) {
                    HotspotCallback callback = getCallback();
                    if (null != callback) {
                        callback.onStarted(ssid, null, Encryption.NoPassword);
                    }
                    cancel();
                }
            }
        }.start(15, 1000);
    }

    private HotspotCallback getCallback() {
        return callback;
    }

    @SuppressLint("MissingPermission")
    private void startLocalOnlyHotspot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only one reservation is held at a time: the previous one is closed before asking for
            // a new one. The requested SSID is not used here; the platform picks the SSID and
            // passphrase, which are read back in onStarted.
            if (null != reservation) {
                reservation.close();
            }
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onFailed(int reason) {
                    super.onFailed(reason);
                    HotspotCallback callback = getCallback();
                    if (null != callback) {
                        callback.onFailed(reason);
                    }
                }

                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation res) {
                    super.onStarted(res);
                    // Kept so stopHotspot can close the hotspot later.
                    reservation = res;
                    String ssid = null;
                    String password = null;
                    Encryption enrType = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SoftApConfiguration cfg = res.getSoftApConfiguration();
                        ssid = cfg.getSsid();
                        password = cfg.getPassphrase();
                        // Any security type other than open is reported as WPA.
                        enrType = cfg.getSecurityType() == SoftApConfiguration.SECURITY_TYPE_OPEN ? Encryption.NoPassword : Encryption.WPA;
                    } else {
                        // Before API 30 the reservation exposes a WifiConfiguration; if it is
                        // null, ssid stays null and the request is reported as failed below.
                        WifiConfiguration config = res.getWifiConfiguration();
                        if (config != null) {
                            ssid = config.SSID;
                            password = config.preSharedKey;
                            enrType = Encryption.WPA;
                            // Without a pre-shared key, the first WEP key is tried; if reading it
                            // throws, the type stays WPA and the password stays null.
                            if (password == null) {
                                try {
                                    password = config.wepKeys[0];
                                    enrType = Encryption.WEP;
                                } catch (Exception e) {
                                    // no WEP key: keep WPA
                                }
                            }
                        }
                    }
                    HotspotCallback callback = getCallback();
                    // An empty or missing SSID is reported with onFailed(7) instead of onStarted,
                    // even though the reservation has already been stored.
                    if (TextUtils.isEmpty(ssid)) {
                        if (callback != null) {
                            callback.onFailed(7);
                        }
                    } else {
                        // A null password overrides whatever type was derived above; for example a
                        // WEP configuration whose first key is null is reported as NoPassword.
                        if (password == null) {
                            enrType = Encryption.NoPassword;
                        }
                        if (callback != null) {
                            callback.onStarted(ssid, password, enrType);
                        }
                    }
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    HotspotCallback callback = getCallback();
                    if (null != callback) {
                        callback.onStopped();
                    }
                }
            }, handler);
        }
    }

    public void stopHotspot() {
        // Below API 26 only the reflective access point is turned off; station Wi-Fi, switched off
        // by start, stays off. From 26 on, only a held reservation is closed, and nothing happens
        // without one.
        if (Build.VERSION.SDK_INT < 26) {
            enableWifi(context, false);
        } else if (null != reservation) {
            reservation.close();
        }
    }

    public String getIpAddress() {
        // Up to three scans run back to back with no delay. If all of them find nothing, the empty
        // string from the last scan is returned, not null.
        int retry = 3;
        String ip = null;
        while (retry > 0 && TextUtils.isEmpty(ip)) {
            ip = findLocalIpv4();
            --retry;
        }
        return ip;
    }

    public void start(String ssid, HotspotCallback callback) {
        // Callback and SSID are stored before either path starts, because both the polling task
        // and the platform callbacks read them. Station Wi-Fi is turned off first and never turned
        // back on here; from API 29 the platform ignores setWifiEnabled for ordinary apps.
        this.callback = callback;
        this.ssid = ssid;
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startLocalOnlyHotspot();
        } else {
            startLegacyHotspot();
        }
    }
}
