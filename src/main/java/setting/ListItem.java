package setting;

/**
 * A row of the settings lists (mine page, display mode, quality). The type picks the row layout;
 * position is the index of the group the row belongs to.
 */
public abstract class ListItem {
    public static final int typeSwitch = 1;
    public static final int typeNavigation = 2;
    public static final int typeConfig = 3;
    public static final int typeSelectable = 4;
    public static final int typeRadio = typeConfig;
    public static final int typeNormal = typeSelectable;
    public static final int id = typeNavigation;
    private static final int typeNavigationOnly = 5;

    private final String title;
    private final int type;
    private int position;

    protected ListItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public static int switchType() {
        return typeSwitch;
    }

    public static int selectionType() {
        return typeNavigation;
    }

    public static int iconTextType() {
        return typeConfig;
    }

    public static int navigationType() {
        return typeNavigationOnly;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getViewType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The row's id: its group index, unless the row gives its own. */
    public int getItemId() {
        return position;
    }
}
