package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ByteHexEncoderTest {

    @Test
    public void keyedEncodingRoundTripsAndDiffersFromPlainBase64() throws Exception {
        String text = "type=search&word=歌";
        String keyed = ByteHexEncoder.encodeWithKeyString(text, "utf-8", "key");
        assertNotEquals(ByteHexEncoder.encodeToString(text.getBytes("utf-8")), keyed);
        assertEquals(text, ByteHexEncoder.decodeWithKey(keyed, "utf-8", "key"));
        assertEquals(text, ByteHexEncoder.decodeToString(ByteHexEncoder.encodeToString(text.getBytes("utf-8")), "utf-8"));
    }
}
