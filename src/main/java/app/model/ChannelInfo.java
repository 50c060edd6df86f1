package app.model;

/**
 * Holds a name and a code string; both are only set, with no getters.
 */
public final class ChannelInfo {
    private String name;
    private String code;

    public final void setCode(String _code) {
        code = _code;
    }

    public final void setName(String _name) {
        name = _name;
    }
}
