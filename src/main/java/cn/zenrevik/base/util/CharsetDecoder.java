package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Text from bytes. Tags written by other players often hold GBK bytes that were read as
 * ISO-8859-1; decodeText turns such text back into what was meant.
 */
public class CharsetDecoder {

    public String decode(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return charset == null ? new String(bytes) : new String(bytes, charset);
    }

    /** The text's ISO-8859-1 bytes read as GBK. */
    public static String decodeText(String text) {
        return new String(text.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("GBK"));
    }

    /** True when decoding left characters that stand for bytes it could not read. */
    public static boolean isGarbled(String text) {
        return text == null || text.indexOf('\uFFFD') >= 0;
    }
}
