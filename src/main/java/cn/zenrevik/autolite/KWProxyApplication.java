/*
 * Passes a fully qualified application class name and null to its superclass constructor.
 */
package cn.zenrevik.autolite;

import com.tencent.rfix.loader.app.RFixProxyApplication;

/**
 * RFix代理Application
 */
public class KWProxyApplication extends RFixProxyApplication {

    public KWProxyApplication() {
        super("cn.zenrevik.autolite.KwApp", null);
    }
}
