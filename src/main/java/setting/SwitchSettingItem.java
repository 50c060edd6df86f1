/*
 * An on/off settings row whose key is one of eight private int constants handed out by the static
 * methods; seven constants each have two methods returning the same value, while DESKTOP_LYRICS
 * has only desktopLyricsKey().
 */
package setting;

/** An on/off row; key says which setting it switches. */
public class SwitchSettingItem extends ListItem {
    /**
     * Keys run from 1 to 8 without gaps, so each constant is distinct.
     */
    private static final int AUTO_EXPAND_PLAY_LIST = 1;
    private static final int FULLSCREEN_IMMERSIVE = 2;
    private static final int START_IN_PLAY_PAGE = 3;
    private static final int AUTO_PLAY_ON_LAUNCH = 4;
    private static final int PERSONALIZED_RECOMMEND = 5;
    private static final int SHOW_STATUS_BAR = 6;
    private static final int BOOT_LAUNCH = 7;
    private static final int DESKTOP_LYRICS = 8;

    private final String desc;
    /**
     * The only mutable field here, since desc and key are final and setOn is the only setter.
     */
    private boolean on;
    private final int key;

    public SwitchSettingItem(String title, String desc, boolean on, int key) {
        // Every switch row uses layout type typeSwitch, the value switchType() returns.
        super(title, typeSwitch);
        this.desc = desc;
        this.on = on;
        this.key = key;
    }

    /**
     * defaultPlaylistKey() returns the same value as autoExpandPlayList(), so a key obtained
     * through either matches both.
     */
    public static int autoExpandPlayList() { return AUTO_EXPAND_PLAY_LIST; }
    public static int defaultPlaylistKey() { return AUTO_EXPAND_PLAY_LIST; }
    public static int fullscreenImmersive() { return FULLSCREEN_IMMERSIVE; }
    public static int immersionKey() { return FULLSCREEN_IMMERSIVE; }
    public static int startInPlayPage() { return START_IN_PLAY_PAGE; }
    public static int autoPlayPageKey() { return START_IN_PLAY_PAGE; }
    public static int autoPlayOnLaunch() { return AUTO_PLAY_ON_LAUNCH; }
    public static int autoPlayOnLaunchKey() { return AUTO_PLAY_ON_LAUNCH; }
    public static int personalizedRecommend() { return PERSONALIZED_RECOMMEND; }
    public static int personalRecommendKey() { return PERSONALIZED_RECOMMEND; }
    public static int showStatusBar() { return SHOW_STATUS_BAR; }
    public static int showStatusBarKey() { return SHOW_STATUS_BAR; }
    public static int bootLaunch() { return BOOT_LAUNCH; }
    public static int bootLaunchKey() { return BOOT_LAUNCH; }
    /**
     * The only key with a single accessor.
     */
    public static int desktopLyricsKey() { return DESKTOP_LYRICS; }

    public String getDesc() {
        return desc;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Changes only this row's on flag; the key it switches stays fixed.
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    public int getKey() {
        return key;
    }

    public int getState() {
        return key;
    }
}
