package setting;

/** A row that opens a choice (or a page); the subtitle shows the current choice. */
public class NavigationItem extends ListItem {
    private String subtitle;
    private final int actionType;

    public NavigationItem(String title, String subtitle, int actionType) {
        super(title, typeNavigation);
        this.subtitle = subtitle;
        this.actionType = actionType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getActionType() {
        return actionType;
    }

    public int getSelectedValue() {
        return actionType;
    }
}
