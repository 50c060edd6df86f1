/*
 * Colours a pager tab title through ResourceHelper, which resolves the colour id against the
 * current skin, and switches its text size between the base class's selected and normal sizes.
 */
package app.tabs;

import android.content.Context;
import android.util.TypedValue;

import skin2.ResourceHelper;

/** A tab title that takes its selected or normal colour (skin-aware) and text size. */
public class StyledTextView extends BasePagerTitleView {
    public StyledTextView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(ResourceHelper.getColor(getContext(), getSelectedColor()));
        // A size of zero or below keeps the current text size; sizes are set in raw pixels, not
        // scaled sp.
        if (getSelectedTextSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getSelectedTextSize());
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(ResourceHelper.getColor(getContext(), getNormalColor()));
        if (getNormalTextSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getNormalTextSize());
        }
    }
}
