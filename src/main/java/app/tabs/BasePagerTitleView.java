/*
 * The TabIndicator selection callbacks pass straight to the subclass's onSelected and
 * onDeselected, while jumpTo and animateTo do nothing here. Colours and sizes are only stored for
 * subclasses to use. The content edges are computed from the centred, single-line text.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title of a {@link TabStripView}: keeps its normal and selected colour resources and text
 * sizes, is told when its tab is selected or left, and reports the bounds of its text.
 */
public abstract class BasePagerTitleView extends AppCompatTextView implements TabIndicator {
    private int selectedColor;
    private int normalColor;
    private float normalTextSize;
    private float selectedTextSize;

    public BasePagerTitleView(Context context) {
        super(context);
        // The edge methods below assume the text is centred on one line.
        setGravity(android.view.Gravity.CENTER);
        setSingleLine();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setTextSizes(float normalTextSize, float selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        // Only the normal size is applied here, in pixels; the selected size is just kept for
        // subclasses.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
    }

    protected float getNormalTextSize() {
        return normalTextSize;
    }

    protected float getSelectedTextSize() {
        return selectedTextSize;
    }

    public abstract void onSelected(int index, int totalCount);

    public abstract void onDeselected(int index, int totalCount);

    @Override
    public void onTabSelected(int index, int totalCount) {
        onSelected(index, totalCount);
    }

    @Override
    public void onTabDeselected(int index, int totalCount) {
        onDeselected(index, totalCount);
    }

    @Override
    public void jumpTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll) {
    }

    @Override
    public void animateTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll) {
    }

    private int textWidth() {
        Paint paint = getPaint();
        CharSequence text = getText();
        // Null text measures as 0 wide.
        return text == null ? 0 : (int) paint.measureText(text.toString());
    }

    /** Left edge of the text. */
    @Override
    public int getContentLeft() {
        // For left 100, width 200 and text 80 px wide, this gives 100 + 100 - 40 = 160, in the
        // parent's coordinates.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    /** Top edge of the text. */
    @Override
    public int getIndicatorEnd() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // This uses the font's full line height rather than the text bounds. Height 60 with
        // metrics bottom - top = 20 gives 30 - 10 = 20, measured from this view's own top.
        return (int) (getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    /** Right edge of the text. */
    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    /** Bottom edge of the text. */
    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // This mirrors getIndicatorEnd: with the same numbers it gives 30 + 10 = 40.
        return (int) (getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }
}
