package musicservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): reads a request's
 * parameters the way the service does. The app sends them in four encodings, all undone here:
 * plain query pairs; "data=" (with sign, time, appId) holding the request JSON XORed with the app
 * key and carried as Base64; "q=" holding query pairs XORed with the protocol key, or (the sign-in
 * addresses) AES-encrypted with the request key, and carried as Base64; and a JSON POST body,
 * itself either plain or an envelope whose "data" is encoded as above.
 */
final class RequestParams {
    /** The key of the "q=" encoding the app uses for play addresses and encrypted queries. */
    static final String PROTOCOL_KEY = "KEY_PLACEHOLDER";
    /** The AES key (ECB) of the "q=" encoding of the sign-in addresses. */
    static final String REQUEST_KEY = "KEY_PLACEHOLDER0";

    private final Map<String, String> values = new LinkedHashMap<>();
    private final byte[] body;

    RequestParams(String query, byte[] body, String appKey) {
        this.body = body;
        Map<String, String> pairs = parsePairs(query);
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            String key = pair.getKey();
            if ("data".equals(key) && pairs.containsKey("sign")) {
                addJson(xorBase64(pair.getValue(), appKey));
            } else if ("q".equals(key)) {
                String text = xorBase64(pair.getValue(), PROTOCOL_KEY);
                values.putAll(parsePairs(readable(text) ? text : aesBase64(pair.getValue(), REQUEST_KEY)));
            } else {
                values.put(key, pair.getValue());
            }
        }
        if (body != null && body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("data") && json.has("sign") && json.get("data").isJsonPrimitive()) {
                    addJson(xorBase64(json.get("data").getAsString(), appKey));
                } else {
                    addJson(text);
                }
            } else {
                values.putAll(parsePairs(text));
            }
        }
    }

    private void addJson(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    static Map<String, String> parsePairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (text == null) {
            return pairs;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                pairs.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                pairs.put(key, value);
            }
        }
        return pairs;
    }

    /**
     * Undoes "XOR with key, then Base64"; null when the text is no such encoding.
     */
    static String xorBase64(String encoded, String key) {
        try {
            // The app puts the Base64 text into the address as it is: a '+' arrives as a space, and is
            // put back before the trim, which would drop a leading one.
            byte[] data = Base64.getDecoder().decode(encoded.replace(' ', '+').trim());
            byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; keyBytes.length > 0 && i < data.length; i++) {
                data[i] ^= keyBytes[i % keyBytes.length];
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Undoes "AES (ECB) with key, then Base64"; null when the text is no such encoding. */
    static String aesBase64(String encoded, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.replace(' ', '+').trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether decoded text reads as text: no control character and no undecodable byte. */
    private static boolean readable(String text) {
        return text != null && text.chars().noneMatch(c -> c < 0x20 || c == 0xFFFD);
    }

    String get(String... keys) {
        for (String key : keys) {
            String value = values.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    int getInt(int fallback, String... keys) {
        try {
            return Integer.parseInt(get(keys));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    long getLong(long fallback, String... keys) {
        try {
            return Long.parseLong(get(keys));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The request's body as it came. */
    byte[] body() {
        return body;
    }

    Map<String, String> all() {
        return values;
    }
}
