package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.EmptyQuery;

/**
 * The signed-request rules of the music service's protocol: "data" is the request JSON XORed with
 * the app key and carried as Base64, the signature is the lower-case hex MD5 (of appId, data and
 * time for a signed body), a signed address carries "sign" as its last parameter, and no request
 * is signed without an app id and key.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    private static final String KEY = "YOUR_DEFAULT_SECRET";
    private static final String JSON = "{\"keyword\":\"road\",\"pn\":0,\"rn\":30}";

    @Test
    public void dataEncodingRoundTripsWithTheAppKeyOnly() {
        String data = WdbSigner.encodeData(JSON, KEY);
        assertNotEquals(JSON, data);
        assertEquals(JSON, WdbSigner.decode(data, KEY));
        assertNotEquals(JSON, WdbSigner.decode(data, "another key"));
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
    }

    @Test
    public void signedBodyAndItsAddressCarryTheSameTimeSignatureAndAppId() throws Exception {
        EmptyQuery request = new EmptyQuery();
        JSONObject post = WdbCryptUtils.encodePostDataWithCallback(JSON, "1", KEY, request);
        String data = post.getString("data");
        String time = post.getString("time");
        assertEquals(JSON, WdbSigner.decode(data, KEY));
        assertEquals(WdbSigner.sign("1" + data + time), post.getString("sign"));
        assertTrue(UrlManagerUtils.buildSignedUrl(request)
                .endsWith("/api/bd/config/cache_clear?time=" + time + "&sign=" + post.getString("sign") + "&appId=1"));

        try {
            WdbCryptUtils.encodePostDataWithCallback(JSON, "", KEY, new EmptyQuery());
            fail("signed without an app id");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("appid"));
        }
    }
}
