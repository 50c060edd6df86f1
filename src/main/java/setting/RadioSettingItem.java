/*
 * A single-choice row whose selection is held twice: per row in selected, and for all rows in the
 * static selectedValue that select() sets, and neither setter updates the other.
 */
package setting;

/** One choice of a single-choice list; value is what choosing it sets, its own id when made with defaultValue(). */
public class RadioSettingItem extends ListItem {
    /**
     * Starts at -1, the defaultValue() marker, until select() is called.
     */
    private static int selectedValue = defaultValue();

    private final int itemId;
    private final String subtitle;
    private boolean selected;
    private final boolean iconVisible;
    private final int value;

    public RadioSettingItem(int itemId, String title, String subtitle, boolean selected, boolean iconVisible, int value) {
        super(title, typeSelectable);
        this.itemId = itemId;
        this.subtitle = subtitle;
        this.selected = selected;
        this.iconVisible = iconVisible;
        // Example: itemId 7 with value -1 stores 7, while itemId 7 with value 3 stores 3.
        this.value = value == defaultValue() ? itemId : value;
    }

    public static int defaultValue() {
        return -1;
    }

    public static int getSelectedValue() {
        return selectedValue;
    }

    public static void select(int value) {
        selectedValue = value;
    }

    /**
     * Returns the row's own id instead of the base's group position.
     */
    @Override
    public int getItemId() {
        return itemId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public int getValue() {
        return value;
    }
}
