package app.observer;

import events.Listener;

/** 主题切换的事件监听器接口 */
public interface ThemeListener extends Listener {

}
