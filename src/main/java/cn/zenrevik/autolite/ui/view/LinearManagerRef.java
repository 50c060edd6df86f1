/*
 * Wraps a KwLinearLayoutManager as the ScrollTarget passed to onScrollRequest, giving the listener
 * direct access to the manager.
 */
package cn.zenrevik.autolite.ui.view;

public final class LinearManagerRef implements KwLinearLayoutManager.ScrollTarget {
    public final KwLinearLayoutManager manager;

    public LinearManagerRef(KwLinearLayoutManager kwLinearLayoutManager) {
        this.manager = kwLinearLayoutManager;
    }
}
