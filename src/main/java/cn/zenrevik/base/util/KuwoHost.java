/*
 * Resolves the server host for each Host entry. A test_host override map, read once from
 * multi-process preferences, wins. Otherwise debug-server builds use the entry's test domain, or
 * its production domain when it has none, and other builds use the production domain. The override
 * map is cached in static fields on first use. isKnownHost and isWapiUrl classify URLs against
 * these domains.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import logging.Logger2;
import app.network.HttpUtil;
import app.prefs.multiprocess.MultiProcessPrefs;

import java.util.HashMap;
import java.util.Map;

public class KuwoHost {

    /**
     * Set only after the preference is read and parsed without an exception, so a failed parse is
     * retried on the next lookup.
     */
    private static boolean initialized = false;
    /**
     * Override map keyed by the domain name chosen for the environment; it stays null when the
     * test_host preference is empty.
     */
    private static HashMap<String, String> hostMap = null;
    
    /**
     * Each entry holds a production domain and an optional test domain; the one-argument
     * constructor leaves testDomain null.
     */
    public enum Host {
    	LOGIN("i.audio.example", "testlogin.audio.example"),
        AR_LOGIN("ar.i.audio.example", "test.i.audio.example"),
        MOBI("mobi.audio.example","test-mobi.audio.example"),
        API2496("api2496.audio.example"),
        RCM("rcm.audio.example"),
        NMOBI("nmobi.audio.example","test-mobi.audio.example"),     
        ANYMATCH("anymatchcar.audio.example", "anymatchcar-test.audio.example"),
        ANYMATCH_MV("anymatch.audio.example", "anymatch-test.audio.example"),
        MREG("mreg.audio.example"),
        NMSUBLIST("nmsublist.audio.example", "test-mobi.audio.example"),
        CLOUD_OLD("nplserver.audio.example"),
        VIP1("vip1.audio.example", "testvip.audio.example"),
        ARTIST_FEEDS("artistfeeds.audio.example", "artistfeeds-test.audio.example"),
        MGXHTJ("mgxhtj.audio.example", "test-mgxhtj.audio.example"),
        SEARCH("search.audio.example"),
        MUSIC_PAY("musicpaycar.audio.example", "musicpaycar-test.audio.example"),
        GXH2("gxh2.audio.example", "gxh2test.audio.example"),
        PIC("artistpicserver.audio.example"),
        PIC2("artistpic.audio.example"),
        VIP("car-vip.audio.example", "car-vip-test.audio.example"),
        BIND_VIRTUAL_ID("car-vip.audio.example", "testvip.audio.example"),
        VIP_INFO_NEW("car-vip.audio.example", "testvip.audio.example"),
        LOG("log.audio.example"),
        PAY("pay.audio.example"),
        MUSIC_PAY30("musicpay30.audio.example"),
        MUSIC_CAR_PRE("carpre.audio.example"),
        WAPI("wapi.audio.example", "test-wapi.audio.example"),
        SIMPLEAPI("simplecar.audio.example", "simplecar-test.audio.example"),
        WBD("wbd.audio.example", "test-wbd.audio.example"),
        BASE_DATA("mobilebasedata.audio.example", "mobilebasedata-test.audio.example"),
        AUDIOBOOK_PAY("audiobookpay.audio.example", "musicpaytest3.audio.example"),
        ST("st.audio.example"),
        H5("h5app.audio.example", "h5app-test.audio.example"),
        FEED_BACK("feedback.audio.example", "feedback.audio.example"),
        VALIDATE_LOGIN("loginserver.audio.example"),
        AUDIO_BOOKS("audiobooks.audio.example"),
        MOBILEAD("mobilead.audio.example"),
        RES_BASE("cxcnd.audio.example"),
        TING_SHU("tingshu.audio.example"),
        RESUA("resua.audio.example"),
        KUWO_AD("mobilead.audio.example",  "consoletest.ecom.audio.example"),
        TENCENT_AD("ad.adpartner.example",  "adtest.adpartner.example")

    	;

        private final String domain;
        private final String testDomain;
        
        private Host(String domain, String testDomain) {
        	this.domain = domain;
        	this.testDomain = testDomain;
        }
        
        private Host(String domain) {
        	this(domain, null);
        }
        
        public String getDomain() {
            return domain;
        }

        /**
         * Falls back to the production domain when there is no test domain, so SEARCH, for
         * example, resolves to the same name in either environment.
         */
        public String getHostForEnv() {
        	return TextUtils.isEmpty(testDomain) ? getDomain() : testDomain;
        }
    }
    /**
     * A null entry returns null. Example: on a debug server, LOGIN looks up its test domain in the
     * override map and returns the mapped value if present, else the test domain itself.
     */
    public static String getHost(Host domain) {
        if (domain == null) {
            return null;
        }
        String overrideHost = getOverrideHost(domain);
        if (TextUtils.isEmpty(overrideHost)) {
            if (isDebugServer()) {
                return domain.getHostForEnv();
            }
            return domain.getDomain();
        }
        return overrideHost;
    }

    private static boolean isDebugServer() {
        return App.getInstance().isDebugServer();
    }

    private static Map<String, String> loadTestHostMap() {
        if (!initialized) {
            String sTestHost = MultiProcessPrefs.getStringValue("appconfig", "test_host", "");
            try {
            	Logger2.info("KuwoHost", "test_host:" + sTestHost);
            	if (StringUtils.isNotEmpty(sTestHost)) {
                    // A failed cast is caught like any parse error: it is logged and initialized
                    // stays false.
                    hostMap = (HashMap<String, String>) JsonUtils.parseStringMap(sTestHost);
                }
                initialized = true;
            } catch (Exception e) {
				Logger2.logException("KuwoHost", "m:getHostMap", e);
            }
        }
        return hostMap;
    }
    
    public static String getOverrideHost(Host domain) {
        if (domain == null) {
            return null;
        }
        Map<String, String> testMap = loadTestHostMap();
        // The lookup key is the same name getHost would otherwise return, so the map must be keyed
        // by test domains on debug servers and by production domains otherwise.
        String domainName = isDebugServer() ? domain.getHostForEnv() : domain.getDomain();
        if (testMap != null && testMap.containsKey(domainName)) {
            return testMap.get(domainName);
        }
        return null;
    }

    /**
     * Whether the host of url is one of the domains above, production or test.
     */
    public static boolean isKnownHost(String url) {
        String host = HttpUtil.getHost(url);
        for (Host known : Host.values()) {
            // Compares exact host names against both domains of every entry; a null testDomain
            // never equals a non-null host.
            if (host.equals(known.domain) || host.equals(known.testDomain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWapiUrl(String url) {
        // Plain substring check, so the WAPI and WBD test domains, which end in the same text,
        // match too, as do URLs that only mention those names in a path or query.
        return !TextUtils.isEmpty(url) && (url.contains("wbd.audio.example") || url.contains("wapi.audio.example"));
    }

}
