package ud;

/** The footer row of a list in which a LoadMoreFooter shows its loading, fail and end views. */
public interface LoadFooterView {
    void setViewVisible(int viewId, boolean visible);
}
