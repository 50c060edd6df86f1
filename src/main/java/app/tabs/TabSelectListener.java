/*
 * Reports which tab position was selected, unselected or selected again.
 */
package app.tabs;

public interface TabSelectListener {
    void onTabSelected(final int position);

    void onTabUnselected(final int position);

    void onTabReselected(final int position);
}
