/*
 * Always builds a TencentAdParser for the given AdType, whatever its value.
 */
package app.ad.parse;

import cn.zenrevik.mod.ad.base.AdType;

public class AdParserFactory {
    public static TencentAdParser create(AdType type) {
        return new TencentAdParser(type);
    }
}
