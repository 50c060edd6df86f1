package app.model;

/**
 * Holds two names fixed at construction and three text fields that are set later.
 */
public final class ThemeNames {
    private final String commonName;
    private final String activeName;
    /**
     * Every instance gets the same two literal names. Because they are final, they cannot change
     * after the constructor.
     */
    public ThemeNames() {
        commonName = "common";
        activeName = "active";
    }
    private String text;
    private String extraText;
    private String subText;

    public final void setText(String _text) {
        text = _text;
    }

    public final void setExtraText(String _extraText) {
        extraText = _extraText;
    }

    public final void setSubText(String _subText) {
        subText = _subText;
    }
}
