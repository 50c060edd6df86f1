package listener;

/** Pull-to-refresh and load-more at the bottom of a refresh layout. */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
