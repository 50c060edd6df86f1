package musicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The music-service stand-in answers from its catalogue under the paths the app's hosts map to
 * (test_host override), and refuses an unknown address with the service's error envelope.
 */
public class MusicServiceStandInTest {
    private static MusicServiceStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    private static byte[] fetch(String url, int[] status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        status[0] = connection.getResponseCode();
        try (InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static JsonObject json(String url, int[] status) throws Exception {
        return JsonParser.parseString(new String(fetch(url, status), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void everyServiceDomainIsMappedThroughTheHostOverride() {
        JsonObject map = JsonParser.parseString(standIn.testHostJson()).getAsJsonObject();
        assertEquals(MusicServiceStandIn.SERVICE_DOMAINS.length, map.size());
        assertEquals("127.0.0.1:" + standIn.getPort() + "/h/mobi.audio.example",
                map.get("mobi.audio.example").getAsString());
        assertEquals("127.0.0.1", MusicServiceStandIn.serverConfig().get("kwtcp_proxy_server"));
    }

    @Test
    public void hotWordsComeFromTheCatalogueUnderAMappedHost() throws Exception {
        int[] status = new int[1];
        JsonObject answer = json("http://" + standIn.hostOverride("wapi.audio.example")
                + "/api/bd/music/hot_keyword?rn=3", status);
        assertEquals(200, status[0]);
        assertEquals(200, answer.get("code").getAsInt());
        assertTrue(answer.get("data").toString().length() > 2);
    }

    @Test
    public void unknownAddressGetsTheErrorEnvelope() throws Exception {
        int[] status = new int[1];
        JsonObject answer = json(standIn.baseUrl() + "/api/bd/no/such/address", status);
        assertEquals(404, status[0]);
        assertEquals(404, answer.get("code").getAsInt());
        assertTrue(answer.get("msg").getAsString().contains("/api/bd/no/such/address"));
    }

    @Test
    public void coversAndAudioAreServedAsFiles() throws Exception {
        int[] status = new int[1];
        byte[] cover = fetch(standIn.baseUrl() + "/covers/cover1.png", status);
        assertEquals(200, status[0]);
        assertEquals((byte) 0x89, cover[0]);
        assertEquals('P', cover[1]);

        byte[] audio = fetch(standIn.baseUrl() + "/audio/silence.wav", status);
        assertEquals(200, status[0]);
        assertEquals("RIFF", new String(audio, 0, 4, StandardCharsets.US_ASCII));
    }
}
