package musicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import cn.zenrevik.base.util.WdbSigner;

/**
 * The signed-request rules the app and the music service share: "data" is the request JSON XORed
 * with the app key and carried as Base64, the signature is the lower-case hex MD5, and a signed
 * address carries "sign" as its last parameter. The app's encoder (WdbSigner) and the stand-in's
 * reader (RequestParams) must agree, or no signed request reaches the stand-in.
 */
public class RequestSigningTest {
    private static final String KEY = "YOUR_DEFAULT_SECRET";
    private static final String JSON = "{\"keyword\":\"晴天\",\"pn\":0,\"rn\":30}";

    @Test
    public void dataEncodingRoundTripsWithTheAppKeyOnly() {
        String data = WdbSigner.encodeData(JSON, KEY);
        assertNotEquals(JSON, data);
        assertEquals(JSON, WdbSigner.decode(data, KEY));
        assertNotEquals(JSON, WdbSigner.decode(data, "another key"));
    }

    @Test
    public void standInReadsWhatTheAppEncodes() {
        String data = WdbSigner.encodeData(JSON, KEY);
        assertEquals(JSON, RequestParams.xorBase64(data, KEY));

        String query = "data=" + java.net.URLEncoder.encode(data) + "&sign=" + WdbSigner.sign("x") + "&time=1";
        RequestParams params = new RequestParams(query, null, KEY);
        assertEquals("晴天", params.get("keyword"));
        assertEquals(30, params.getInt(-1, "rn"));
    }

    @Test
    public void signatureIsLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WdbSigner.sign("abc"));
        String sign = WdbSigner.sign(JSON);
        assertEquals(32, sign.length());
        assertTrue(sign.matches("[0-9a-f]{32}"));
    }

    @Test
    public void signedAddressEndsWithItsSignature() {
        String url = "http://mobi.audio.example/api?type=hot&pn=0";
        String signed = WdbSigner.sign(url, KEY);
        assertEquals(url + "&sign=" + WdbSigner.sign(url + KEY), signed);

        String bare = "http://mobi.audio.example/api";
        assertEquals(bare + "?sign=" + WdbSigner.sign(bare + KEY), WdbSigner.sign(bare, KEY));

        Map<String, String> pairs = RequestParams.parsePairs(signed.substring(signed.indexOf('?') + 1));
        assertEquals(WdbSigner.sign(url + KEY), pairs.get("sign"));
    }
}
