/*
 * Indicator contract: selection callbacks carry the tab count, jumpTo and animateTo move it to a
 * tab with a scroll offset, and getters report its edges.
 */
package app.tabs;

public interface TabIndicator {
    void    onTabDeselected(int index, int totalCount);

    void    onTabSelected(int index, int totalCount);

    void    jumpTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll);

    void    animateTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll);

    int     getContentBottom();

    int     getContentRight();

    int     getContentLeft();

    int     getIndicatorEnd();
}
