package app.route;

/**
 * One page of the route table: its destination id, deep-link url and fragment class, and how the
 * navigation treats it.
 */
public class PageInfo {
    public int id;
    public String url;
    /** The start page of the navigation graph. */
    public boolean isRoot;
    public boolean enabled;
    public boolean addToStack;
    public boolean transparent;
    public boolean searchable;
    public String className;
    /** Screen resolution types the page is made for; empty for all. */
    public int[] extras = new int[0];
    public boolean isTab;
    public boolean launchSingleTop;
    public boolean popBackStack;
}
