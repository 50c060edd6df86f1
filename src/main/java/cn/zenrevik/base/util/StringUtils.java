/*
 * Static string helpers for parsing numbers, URL and charset coding, formatting, splitting and
 * simple validation. Many methods catch failures and return a fallback instead of throwing: 0 or a
 * caller default for numbers, null for coding, and the unformatted pattern for formatting. Several
 * public methods only delegate, such as the UTF-8 coding wrappers, the parse shortcuts to
 * parseIntOrDefault and parseLongOrDefault, and splitByChar to splitString.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import logging.Logger2;

public class StringUtils {
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Renders the stack trace into a string; any failure while printing returns a fixed message
     * instead.
     */
    public static String throwableToString(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Throwable th) {
            return "No Memory, throwable2String failed";
        }
    }

    /**
     * Keys are quoted, but values are appended as their string form without quotes or escaping, in
     * keySet order. A "class" key is skipped, and the trailing comma is removed afterwards.
     * Example: a=1, b=true gives {"a":1,"b":true}.
     */
    public static String mapToJson(Map<String, Object> map) {
        StringBuffer json = new StringBuffer();
        json.append("{");
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                if (!key.equals("class")) {
                    json.append("\"" + key + "\":" + map.get(key) + ",");
                }
            }
            json.deleteCharAt(json.length() - 1);
        }
        return json.append("}").toString();
    }

    /**
     * Null input, empty input or an unsupported charset all give null.
     */
    public static String bytesToString(byte[] bytes, String charset) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Any exception, such as an unknown charset or a malformed percent escape, is logged and null
     * is returned.
     */
    public static String urlDecode(String str, String charset) {
        String ret = null;
        try {
            ret = URLDecoder.decode(str, charset);
            return ret;
        } catch (Exception e) {
            Logger2.info("StringUtils", "urlEncode fail: " + e);
            return ret;
        }
    }

    /**
     * An unsupported charset or any other failure is logged and yields null.
     */
    public static String urlEncode(String str, String charset) {
        String ret = null;
        try {
            ret = URLEncoder.encode(str, charset);
            return ret;
        } catch (Exception e) {
            Logger2.info("StringUtils", "urlEncode fail: " + e);
            return ret;
        }
    }

    /**
     * Null or non-numeric input gives 0.
     */
    public static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(Integer.parseInt(s));
        } catch (Exception e) {
            return Integer.valueOf(0);
        }
    }

    /**
     * Falls back to 0 in the same way as parseInteger.
     */
    public static Long parseLong(String s) {
        try {
            return Long.valueOf(Long.parseLong(s));
        } catch (Exception e) {
            return Long.valueOf(0);
        }
    }

    /**
     * Null input returns null without decoding, and any Throwable from decoding is logged and
     * turns into null.
     */
    public static String decodeBytes(byte[] msg, String charset) {
        if (msg == null) {
            return null;
        }
        CharsetDecoder decoder = new CharsetDecoder();
        try {
            return decoder.decode(msg, charset);
        } catch (Throwable e) {
            Logger2.error("StringUtils", " m:bytesToString ", e);
            return null;
        }
    }

    /**
     * Only an explicit null args array skips formatting. A bad pattern or argument, such as "%d"
     * with "a", is logged and the pattern is returned as it is.
     */
    public static String formatString(String format, Object... args) {
        String result;
        if (args == null) {
            return format;
        }
        try {
            result = String.format(format, args);
            return result;
        } catch (Throwable e) {
            Logger2.error("StringUtils", "format exception:" + format, e);
            return format;
        }
    }

    /**
     * Has the same fallbacks as formatString, with the locale controlling how numbers and dates
     * are rendered.
     */
    public static String formatLocaleString(Locale locale, String format, Object... args) {
        String result;
        if (args == null) {
            return format;
        }
        try {
            result = String.format(locale, format, args);
            return result;
        } catch (Throwable e) {
            Logger2.error("StringUtils", "format exception:" + format, e);
            return format;
        }
    }

    /**
     * Only input with exactly two parts yields a value: "a:b" gives "b", while "a:b:c" and "a:"
     * give "", the latter because split drops trailing empty parts. Null input throws.
     */
    public static String getValueAfterColon(String chatContent) {
        String[] contents = chatContent.split(":");
        if (contents.length == 2) {
            return contents[1];
        }
        return "";
    }

    // Digits only, with an optional leading minus sign.
    public static boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        int len = s.length();
        // Scans from the end. A non-digit fails unless it is a minus sign at index 0 of a longer
        // string, so "-12" passes while "-" and "1-2" fail. Character.isDigit also accepts
        // non-ASCII digits.
        while (--len >= 0) {
            if (!Character.isDigit(s.charAt(len)) && (len != 0 || s.charAt(len) != '-' || s.length() == 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for any word character repeated at least ten times in a row; nine in a row is not
     * enough.
     */
    public static boolean isRepeatedChar(String s) {
        Matcher m = Pattern.compile("(\\w)\\1{9,}").matcher(s);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Every pair is written as "&key=value", leading ampersand included. Empty keys and absent
     * values are skipped, and values are URL-encoded as UTF-8, so q = "a b" gives "&q=a+b".
     */
    public static String jsonToQuery(JSONObject params) {
        if (params == null) {
            return "";
        }
        try {
            StringBuilder query = new StringBuilder();
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        Object obj = params.opt(key);
                        if (obj != null) {
                            String value = obj.toString();
                            String urlEncodeValue = value;
                            try {
                                urlEncodeValue = urlEncode(value, "utf-8");
                            } catch (Throwable th) {
                            }
                            query.append("&").append(key).append("=").append(urlEncodeValue);
                        }
                    }
                }
            }
            return query.toString();
        } catch (Throwable e) {
            Logger2.warn("StringUtils", "json2GetReq: " + e.getMessage());
            return "";
        }
    }

    // Once a non-separator character has been seen, every later separator yields a token, empty ones included.
    private static String[] splitString(String s, char separator, boolean keepEmptyStrings) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        if (length == 0) {
            return new String[0];
        }
        List<String> elements = new ArrayList<>();
        int start = 0;
        int end = 0;
        boolean matched = false;
        boolean lastMatched = false;
        // matched never resets, so leading separators are dropped but later ones keep empty
        // tokens: ",a,,b," gives a, an empty string, b and a trailing empty string.
        while (end < length) {
            if (s.charAt(end) == separator) {
                if (matched || keepEmptyStrings) {
                    elements.add(s.substring(start, end));
                    lastMatched = true;
                }
                start = end + 1;
                end = start;
                continue;
            }
            end++;
            matched = true;
            lastMatched = false;
        }
        // With keepEmptyStrings, a trailing separator adds a final empty token even when nothing
        // was matched, so ",," gives three empty strings.
        if (matched || (keepEmptyStrings && lastMatched)) {
            elements.add(s.substring(start, end));
        }
        return elements.toArray(new String[elements.size()]);
    }

    public static String urlDecodeUtf8(String s) {
        return urlDecode(s, "UTF-8");
    }

    public static String urlEncodeUtf8(String s) {
        return urlEncode(s, "UTF-8");
    }

    public static int parseIntSafe(String number, int defaultNumber) {
        return parseIntOrDefault(number, defaultNumber);
    }

    public static String bytesToUtf8String(byte[] bytes) {
        return decodeBytes(bytes, "UTF-8");
    }

    /**
     * Encoding first turns a literal plus into %2B, so the replace converts only the plus signs
     * that stand for spaces.
     */
    public static String urlEncodeSpaces(String url, String charset) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        return URLEncoder.encode(url, charset).replaceAll("\\+", "%20");
    }

    /**
     * Two nulls compare unequal.
     */
    public static boolean equalsNonNull(String string1, String string2) {
        if (string1 == null || string2 == null) {
            return false;
        }
        return string1.equals(string2);
    }

    public static String nullToEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Whitespace-only text and the exact word "null" count as empty; " null " with spaces around
     * it does not.
     */
    public static boolean isEmptyOrNullText(String text) {
        if (text == null || "".equals(text.trim()) || "null".equals(text)) {
            return true;
        }
        return false;
    }

    /**
     * Code points 65 to 90 and 97 to 122 are the ASCII upper and lower case letters.
     */
    public static boolean isAsciiLetter(int ch) {
        if ((ch < 65 || ch > 90) && (ch < 97 || ch > 122)) {
            return false;
        }
        return true;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Follows the same rules as isEmptyOrNullText.
     */
    public static boolean isEmptyOrNullLiteral(String url) {
        if (url == null || "".equals(url.trim()) || "null".equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * error must not be null. A run of ten identical word characters, or the MCU_OFFLINE marker,
     * makes it invalid.
     */
    public static boolean isValidCode(String error) {
        if (isRepeatedChar(error) || error.contains("MCU_OFFLINE")) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 on failure, so ("ff", 16) gives 255 but ("zz", 16) gives 0, which cannot be told
     * apart from a parsed zero.
     */
    public static int parseIntWithRadix(String number, int radix) {
        try {
            return Integer.parseInt(number, radix);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static float parseFloat(String ratio) {
        return parseFloatOrDefault(ratio, 0.0f);
    }

    /**
     * Null makes parseFloat throw inside the try, so null also gives the default.
     */
    public static float parseFloatOrDefault(String ratio, float defaultRatio) {
        try {
            return Float.parseFloat(ratio);
        } catch (Exception ex) {
            return defaultRatio;
        }
    }

    public static int parseIntOrZero(String number) {
        return parseIntOrDefault(number, 0);
    }

    /**
     * Null, blank, non-numeric or out-of-int-range input returns the default; "2147483648", for
     * example, returns it.
     */
    public static int parseIntOrDefault(String number, int defaultNumber) {
        try {
            return Integer.parseInt(number);
        } catch (Exception ex) {
            return defaultNumber;
        }
    }

    public static long parseLongOrZero(String number) {
        return parseLongOrDefault(number, 0);
    }

    /**
     * Null, non-numeric or out-of-long-range input returns the default.
     */
    public static long parseLongOrDefault(String number, long defaultNumber) {
        try {
            return Long.parseLong(number);
        } catch (Exception ex) {
            return defaultNumber;
        }
    }

    /**
     * Drops leading separators and keeps later empty tokens, following splitString's rules.
     */
    public static String[] splitByChar(String text, char c) {
        return splitString(text, c, false);
    }
}
