/*
 * Builds a color filter that paints every pixel in one solid color while keeping each pixel's own
 * alpha.
 */
package skin2;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class TintFilter {

    public static final TintFilter instance = new TintFilter();

    private TintFilter() {
    }

    public final ColorMatrixColorFilter createFilter(int colorTint) {
        int red = Color.red(colorTint);
        int green = Color.green(colorTint);
        int blue = Color.blue(colorTint);

        final ColorMatrix matrix = new ColorMatrix();
        // The RGB rows ignore the source colour and use only the offset column, and alpha is
        // copied through. Example: tint 0x803366CC makes each pixel (0x33, 0x66, 0xCC) with its
        // original alpha; the tint's own alpha 0x80 is dropped.
        matrix.set(new float[]{
                0, 0, 0, 0, red, // R
                0, 0, 0, 0, green, // G
                0, 0, 0, 0, blue, // B
                0, 0, 0, 1, 0});//A

        return new ColorMatrixColorFilter(matrix);
    }
}
