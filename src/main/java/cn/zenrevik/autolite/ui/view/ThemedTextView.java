/*
 * Tab-style text view that swaps its background drawable and text colour through ResourceHelper as
 * selection changes. Selection applies one drawable with getSelectedColor; deselection applies
 * another drawable with getNormalColor.
 */
package cn.zenrevik.autolite.ui.view;

import android.content.Context;

import skin2.ResourceHelper;
import app.tabs.StyledTextView;

public class ThemedTextView extends StyledTextView {
    public ThemedTextView(Context context) {
        super(context);
        // Starts with the selected-state drawable but sets no text colour until onSelected or
        // onDeselected runs.
        setBackgroundDrawable(ResourceHelper.getDrawable(2131165582));
    }

    @Override // app.tabs.StyledTextView
    public void onSelected(int index, int count) {
        setBackgroundDrawable(ResourceHelper.getDrawable(2131165582));
        setTextColor(ResourceHelper.getColor(getSelectedColor()));
    }

    @Override // app.tabs.StyledTextView
    public void onDeselected(int index, int count) {
        setBackgroundDrawable(ResourceHelper.getDrawable(2131165581));
        setTextColor(ResourceHelper.getColor(getNormalColor()));
    }
}
