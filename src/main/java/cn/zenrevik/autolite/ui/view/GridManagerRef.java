/*
 * Wraps a KwGridLayoutManager as the ScrollTarget passed to a listener's onScrollRequest, exposing
 * the manager directly.
 */
package cn.zenrevik.autolite.ui.view;

public final class GridManagerRef implements KwGridLayoutManager.ScrollTarget {
    public final KwGridLayoutManager manager;

    public GridManagerRef(KwGridLayoutManager kwGridLayoutManager) {
        this.manager = kwGridLayoutManager;
    }
}
