package loginconfig;

/**
 * Whether playing now needs the strong-login prompt, with the prompt's texts and the ids of the
 * configs that asked for it.
 */
public class StrongLoginResult {
    private boolean needLogin;
    private String title;
    private String subtitle;
    private String ids;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
