/*
 * Each constant carries a fixed descriptive label, some in Chinese and some in English, set in the
 * constructor and read back through getLabel.
 */
package cn.zenrevik.pay;

public enum AllPayRequestUserType {
    TYPE_INIT("init"),
    TYPE_LOGIN("登陆"),
    TYPE_DATE_CHANGE("日期变化"),
    TYPE_VIP_CHANGE("VIP状态"),
    TYPE_TIMER_CHANGE("轮询"),
    TYPE_LOGOUT("退出登陆"),
    TYPE_H5("javascript调用"),
    TYPE_SOCKET("长连接"),
    TYPE_LOGIN_CHANGE("登录状态发生变化"),
    TYPE_VIP_TIME_CHANGE("会员时长变化"),
    TYPE_STAGE_KEY_CHANGE("StageKey Changed"),
    TYPE_USER_NULL("USER_NULL"),
    ;

    private final String label;

    AllPayRequestUserType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
