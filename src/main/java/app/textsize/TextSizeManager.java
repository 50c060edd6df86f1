/*
 * Keeps app-wide text-size settings in static fields and turns a TextSizeAndWeight into a pixel
 * size and weight pair. getScaledSizeAndWeight takes the config from the custom provider when one
 * is set and returns non-null, else from the value itself. It asks that config for the pixel size
 * under the current textSize and useDefaultWeight flag, then applies scale.
 */
package app.textsize;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.design.CustomTextSize;
import cn.zenrevik.kwmusiccar.design.TextSizeAndWeight;
import cn.zenrevik.kwmusiccar.design.TextWeight;

import kotlin.Pair;

public class TextSizeManager {
    private static CustomTextSize textSize;
    private static float scale;
    private static boolean useDefaultWeight;
    private static @Nullable SizeProvider customProvider;

    static {
        textSize = CustomTextSize.TEXT_NORMAL;
        scale = 1.0f;
        useDefaultWeight = false;
    }

    @NonNull public static Pair<Integer, TextWeight> getScaledSizeAndWeight(@NonNull TextSizeAndWeight sizeAndWeight) {
        TextSizeConfig config = customProvider == null ? null : customProvider.resolve(sizeAndWeight);
        if (config == null) config = sizeAndWeight.getConfig();
        int fontSize = config.getPixelSize(textSize, useDefaultWeight);
        if (scale != 1.0f) {
            // Rounded to nearest: 20 px at scale 1.25 gives 25; at exactly 1.0 this step is
            // skipped and the config's size is returned unchanged.
            fontSize = Math.round(fontSize * scale);
        }
        return new Pair<>(fontSize, config.getWeight());
    }

    public static CustomTextSize getTextSize() {
        return textSize;
    }

    public static void setCustomProvider(@Nullable SizeProvider provider) {
        customProvider = provider;
    }

    public static void setScale(float scale) {
        TextSizeManager.scale = scale;
    }

    public static void setUseDefaultWeight(boolean userDefault) {
        useDefaultWeight = userDefault;
    }
}
