package app.userinfo;

/**
 * 登陆结果回调
 */
public interface LoginCallback {
    /**
     * 登陆状态变化的回调
     * @param isSuccess 登陆结果
     * @param message 登陆结果的状态提示
     * @param nickname 登陆的用户昵称
     * @param handler 该登录对应的LoginResultHandler
     * */
    void onResult(boolean isSuccess, String message, String nickname, LoginResultHandler handler);
}
