package app.userinfo;

/**
 * 超时配置类
 */
public final class RequestTimeouts {

    /**
     * 返回请求的超时时长
     * @param vipCallback 通知结果
     * @return 回调的超时时长，固定返回2000毫秒
     */
    public static int getTimeout(VipManager.VipCallback vipCallback) {
        // The callback argument is ignored, so every caller gets 2000 ms.
        return 2000;
    }
}
