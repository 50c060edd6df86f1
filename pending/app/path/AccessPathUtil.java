/*
 * Builds the access path by appending "/access" to the base URL that ServerUrls.BASE supplies.
 */
package app.path;

import cn.zenrevik.base.util.ServerUrls;

public final class AccessPathUtil {
    public static String getAccessPath() {
        return new StringBuilder(getBaseDir())
                .append("/access").toString();
    }

    private static String getBaseDir() {
        return ServerUrls.BASE.getUrl();
    }
}
