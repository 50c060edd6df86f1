/*
 * Builds signed request parameters. The payload is encoded by WdbSigner with the kwid key, signed
 * over appId, encoded data and a millisecond timestamp, and packed with the device q36 id into a
 * JSON body or a query string. generateRequestData skips encoding and signing and only flattens
 * JSON into query parameters. An empty appId or key throws a RuntimeException at once; later
 * failures are logged and a partly filled result is returned.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.CryptType;
import codec.CryptRegistry;
import device.DeviceIds;
import logging.Logger2;
import app.core.BaseRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WdbCryptUtils {
    public static JSONObject encodePostData(String encodeData, String appId, String kwid) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(kwid)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        Logger2.debug("WdbCryptUtils", "encodePostData: " + encodeData);
        String encodedData = WdbSigner.encodeData(encodeData, kwid);
        // One time string feeds both the signed text and the time field, so the two always match.
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject result = new JSONObject();
        try {
            // The signature input is appId, encoded data and time concatenated in that order;
            // reordering changes the signature.
            String sign = WdbSigner.sign(appId + encodedData + time);
            result.put("data", encodedData);
            result.put("sign", sign);
            result.put("time", time);
            result.put("appId", appId);
            result.put("q36", DeviceIds.getQ36());
        } catch (Exception e) {
			Logger2.logException("WdbCryptUtils", " m:encodeRequestData", e);
        }
        try {
            Logger2.debug("WdbCryptUtils", "encodePostData: " + result.toString());
        } catch (Throwable e) {
            Logger2.error("WdbCryptUtils", "encodePostData exception: " + e.getMessage());
        }
        return result;
    }

    public static JSONObject encodePostDataWithCallback(String encodeData, String appId, String kwid, BaseRequest request) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(kwid)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        Logger2.debug("WdbCryptUtils", "encodePostData: " + encodeData);
        String encodedData = WdbSigner.encodeData(encodeData, kwid);
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject result = new JSONObject();
        try {
            String sign = WdbSigner.sign(appId + encodedData + time);
            result.put("data", encodedData);
            result.put("sign", sign);
            result.put("time", time);
            result.put("appId", appId);
            result.put("q36", DeviceIds.getQ36());
            // The request's keyword, source and token receive time, sign and appId only after
            // every JSON field has been set.
            request.setKeyword(time);
            request.setSource(sign);
            request.setToken(appId);
        } catch (Exception e) {
			Logger2.logException("WdbCryptUtils", " m:encodeRequestData", e);
        }
        try {
            Logger2.debug("WdbCryptUtils", "encodePostData: " + result.toString());
        } catch (Throwable e) {
            Logger2.error("WdbCryptUtils", "encodePostData exception: " + e.getMessage());
        }
        return result;
    }

    public static String buildQueryString(String encodeData, String appId, String kwid) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(kwid)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        String encodedData = WdbSigner.encodeData(encodeData, kwid);
        String time = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        try {
            // The query carries the URL-encoded data, but the signature is computed over the
            // unescaped encoded data.
            String data = URLEncoder.encode(encodedData, "utf-8");
            String sign = WdbSigner.sign(appId + encodedData + time);
            builder.append("data=");
            builder.append(data).append("&sign=").append(sign).append("&appId=").append(appId).append("&time=").append(time).append("&q36=")
                    .append(DeviceIds.getQ36()).append("&encv=").append("v2");
			// encv=v2 is always present; useHttps=1 is added only when the build enables HTTPS.
			if (BuildConfig.isHttpsEnabled()) {
                builder.append("&useHttps=1");
            }
        } catch (Exception e) {
			Logger2.logException("WdbCryptUtils", " m:encodeRequestData", e);
        }
        return builder.toString();
    }

    /**
     * 生成网络请求参数
     *
     * @param requestData JSON格式的请求数据
     * @param appId 应用标识
     * @return 拼接后的查询字符串
     */
    public static String generateRequestData(String requestData, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }

        StringBuilder builder = new StringBuilder();
        try {
            // appId, q36 and the app uid come first, then the JSON fields as
            // StringUtils.jsonToQuery renders them; invalid JSON is logged and leaves just this
            // prefix.
            builder.append("appId=").append(appId).append("&q36=").append(DeviceIds.getQ36())
                .append("&appUid").append("=").append(DeviceUtils.getAppUid());
            if (BuildConfig.isHttpsEnabled()) {
                builder.append("&useHttps=1");
            }
            JSONObject jsonObject = new JSONObject(requestData);
            String queryString = StringUtils.jsonToQuery(jsonObject);
            if (!TextUtils.isEmpty(queryString)) {
                builder.append(queryString);
            }

        } catch (Exception e) {
			Logger2.logException("WdbCryptUtils", " m:geneRequestData", e);
        }
        return builder.toString();
    }

    /**
     * Delegates to the encrypt method of the encryptor CryptRegistry holds for keyType, passing
     * content and appKey.
     */
    public static String decrypt(String content, String appKey, CryptType keyType) {
        return CryptRegistry.INSTANCE.getEncryptor(keyType).encrypt(content, appKey);
    }

}
