package cn.zenrevik.mod.stronglogin;

import app.model.BaseSettings;

/**
 * A strong-login config item: it accepts settings, can be released, and reports a priority.
 */
interface StrongLoginListener {

    void applyConfig(BaseSettings baseSettings);

    /**
     * 释放
     */
    void release();

    /**
     * 获取配置优先级
     */
    int getPriority();

}
