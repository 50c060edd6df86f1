/*
 * Hook for supplying a TextSizeConfig; a null result makes TextSizeManager use the default.
 */
package app.textsize;

import cn.zenrevik.kwmusiccar.design.TextSizeAndWeight;

public interface SizeProvider {
    TextSizeConfig resolve(TextSizeAndWeight sizeAndWeight);
}
