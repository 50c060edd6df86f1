/*
 * Deep-link provider marked with KwDeepLink that returns the shared
 * DeepLinkActionPlayGuessHandler.INSTANCE on every call instead of building a new handler.
 */
package cn.zenrevik.autolite.util.deeplink.box;

import cn.zenrevik.autolite.annotation.KwDeepLink;

import app.deeplink3.DeepLinkActionHandler;
import deeplink.DeepLinkHandlerProvider;

@KwDeepLink
public final class DeepLinkPlayGuessHandlerProvider implements DeepLinkHandlerProvider {

    @Override
    public DeepLinkActionHandler getDeepLinkActionHandler() {
        return DeepLinkActionPlayGuessHandler.INSTANCE;
    }
}
