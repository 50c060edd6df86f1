/*
 * Plain Base64 uses A–Z, a–z, 0–9, '+' and '/' with '=' padding; the keyed variants XOR the bytes
 * with a repeating key after decoding or before encoding. Both lookup tables are built once by the
 * static initializer. Decoding needs a length that is a multiple of 4 and throws
 * IllegalArgumentException on any character outside the alphabet. Strings become bytes in the
 * platform default charset unless a charset name is given.
 */
package codec;

import java.io.UnsupportedEncodingException;

public final class Base64Coder {
    /**
     * Indexed by a 6-bit value from 0 to 63.
     */
    private static char[] alphabet = new char[64];
    /**
     * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet.
     */
    private static byte[] decodeTable = null;

    private static void initialize() {
        int index = 0;

        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[index] = c;
            index++;
        }

        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[index] = c;
            index++;
        }

        for (char c = '0'; c <= '9'; c++) {
            alphabet[index] = c;
            index++;
        }

        // After 26 + 26 + 10 letters and digits, index is 62 here.
        alphabet[index] = '+';
        alphabet[index + 1] = '/';
        decodeTable = new byte[128];

        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (int i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }

    }

    public static byte[] decodeChars(char[] chars) {
        int length = chars.length;
        // Checked before any padding is stripped, so 6 unpadded characters are rejected.
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        while (length > 0 && chars[length - 1] == '=') {
            length--;
        }

        // Example: 8 characters ending in "==" leave length 6, and 6 * 3 / 4 gives 4 bytes.
        int outLength = length * 3 / 4;
        byte[] out = new byte[outLength];
        int inPos = 0;
        int outPos = 0;

        while (inPos < length) {
            char c0 = chars[inPos++];
            char c1 = chars[inPos++];
            char c2;
            if (inPos < length) {
                c2 = chars[inPos++];
            } else {
                // A missing third or fourth character decodes as value 0; the outLength checks
                // below drop the bytes it would add.
                c2 = 'A';
            }

            char c3;
            if (inPos < length) {
                c3 = chars[inPos++];
            } else {
                c3 = 'A';
            }

            // Checked before indexing the 128-entry table, which would otherwise go out of bounds.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            int second = (b1 & 15) << 4 | b2 >>> 2;
            int third = (b2 & 3) << 6 | b3;
            // Four 6-bit values give three bytes: 6+2, 4+4 and 2+6 bits.
            out[outPos++] = (byte) (b0 << 2 | b1 >>> 4);
            if (outPos < outLength) {
                out[outPos++] = (byte) second;
            }
            if (outPos < outLength) {
                out[outPos++] = (byte) third;
            }
        }

        return out;
    }

    public static String decodeWithKey(String encoded, String charsetName, String key) {
        byte[] data = decodeToBytes(encoded);
        // With an empty key the guard below skips the XOR, and the data is returned as decoded.
        byte[] keyBytes = key.getBytes();
        int dataPos = 0;

        // XOR the decoded bytes with the key, repeating the key as often as needed
        while (keyBytes.length > 0 && dataPos < data.length) {
            // The key restarts on each outer pass; a 3-byte key over 7 bytes covers 0–2, 3–5 and
            // then 6.
            for (int keyPos = 0; keyPos < keyBytes.length && dataPos < data.length; keyPos++, dataPos++) {
                data[dataPos] ^= keyBytes[keyPos];
            }
        }

        try {
            if (charsetName == null) {
                // A null charset name means the platform default charset; an unknown one returns
                // null.
                return new String(data);
            }
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static char[] encodeWithKey(byte[] data, int length, String key) {
        if (key != null && !key.equals("")) {
            byte[] keyBytes = key.getBytes();
            int dataPos = 0;

            // XOR the input bytes with the key, repeating the key as often as needed
            while (dataPos < data.length) {
                for (int keyPos = 0; keyPos < keyBytes.length && dataPos < data.length; keyPos++, dataPos++) {
                    data[dataPos] ^= keyBytes[keyPos];
                }
            }
        }

        // The count of characters that carry data: length 5 gives 7 of 8 output characters and one
        // '='; length 4 gives 6 of 8 and two '='.
        int dataChars = (length * 4 + 2) / 3;
        char[] out = new char[(length + 2) / 3 * 4];
        int inPos = 0;
        int outPos = 0;

        while (inPos < length) {
            int b0 = data[inPos++] & 255;
            int b1;
            if (inPos < length) {
                b1 = data[inPos++] & 255;
            } else {
                b1 = 0;
            }

            int b2;
            if (inPos < length) {
                b2 = data[inPos++] & 255;
            } else {
                b2 = 0;
            }

            int index0 = b0 >>> 2;
            int index1 = (b0 & 3) << 4 | b1 >>> 4;
            int index2 = (b1 & 15) << 2 | b2 >>> 6;
            int index3 = b2 & 63;
            out[outPos++] = alphabet[index0];
            out[outPos++] = alphabet[index1];
            // Positions from dataChars on are filled with '='.
            out[outPos] = outPos < dataChars ? alphabet[index2] : '=';
            outPos++;
            out[outPos] = outPos < dataChars ? alphabet[index3] : '=';
            outPos++;
        }

        return out;
    }

    public static byte[] decodeToBytes(String encoded) {
        return decodeChars(encoded.toCharArray());
    }

    public static String decodeToString(String encoded, String charsetName) throws UnsupportedEncodingException {
        return new String(decodeToBytes(encoded), charsetName);
    }

    public static String encodeToString(byte[] data) {
        return new String(encodeChars(data, data.length));
    }

    public static char[] encodeChars(byte[] data, int length) {
        return encodeWithKey(data, length, null);
    }

    public static String encodeString(String text) {
        return encodeToString(text.getBytes());
    }

    public static String encodeWithKeyString(String text, String charsetName, String key) {
        String result = "";

        try {
            // Any exception, such as an unknown charset, leaves the empty result.
            result = new String(encodeWithKey(text.getBytes(charsetName), text.getBytes(charsetName).length, key));
        } catch (Exception e) {
        }

        return result;
    }

    static {
        // Static initializers run in text order, so this runs after decodeTable = null; placed
        // above that line, the null would wipe out the built table.
        initialize();
    }
}
