/*
 * A settings row carrying an icon resource, a flag for its description and an action type, all
 * fixed at construction.
 */
package setting;

/** A row with an icon that opens a page; actionType says which. */
public class IconTextItem extends ListItem {
    private final int iconRes;
    private final boolean descVisible;
    private final int actionType;

    public IconTextItem(String title, int iconRes, boolean descVisible, int actionType) {
        // Always laid out as typeConfig, the same value as typeRadio and iconTextType().
        super(title, typeConfig);
        this.iconRes = iconRes;
        this.descVisible = descVisible;
        this.actionType = actionType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isDescVisible() {
        return descVisible;
    }

    public int getActionType() {
        return actionType;
    }
}
