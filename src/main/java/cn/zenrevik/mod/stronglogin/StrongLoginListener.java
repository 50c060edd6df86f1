package cn.zenrevik.mod.stronglogin;

import app.model.BaseSettings;

/**
 * A strong-login config item: it takes settings, hears of a failed fetch, and names its type.
 */
interface StrongLoginListener {

    void applyConfig(BaseSettings baseSettings);

    /**
     * 拉取配置失败
     */
    void onFetchConfigFailed();

    /**
     * 获取配置类型
     */
    int getConfigType();

}
