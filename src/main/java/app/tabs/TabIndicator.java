package app.tabs;

public interface TabIndicator {
    void    setTabRange(int left, int right);

    void    setIndicatorBounds(int indicatorLeft, int indicatorRight);

    /**
     * jumpTo and animateTo share one argument list.
     */
    void    jumpTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll);

    void    animateTo(int tabIndex, int indicatorSize, float positionOffset, boolean firstScroll);

    int     getScrollOffset();

    int     getCurrentTab();

    int     getIndicatorStart();

    int     getIndicatorEnd();
}
