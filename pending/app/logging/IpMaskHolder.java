/*
 * Holds a single log-masking rule named "httpIp", built once in the static block and returned by
 * getIpRule.
 */
package app.logging;

import cn.zenrevik.open.log.SensitiveDataMasker;

import kotlin.text.Regex;

/**
 * 日志脱敏规则：匹配以 IP 地址作为主机的 HTTP(S) URL。
 */
public final class IpMaskHolder {
    public static final IpMaskHolder INSTANCE = new IpMaskHolder();

    private static final SensitiveDataMasker.SensitiveDataRule ipRule;

    private IpMaskHolder() {}

    public final SensitiveDataMasker.SensitiveDataRule getIpRule() {
        return ipRule;
    }

    static {
        ipRule = new SensitiveDataMasker.SensitiveDataRule("httpIp", new Regex("https?://(?:\\d{1,3}\\.){3}\\d{1,3}"), 11, 0, (char) 0, null, 56, null);
    }
}
