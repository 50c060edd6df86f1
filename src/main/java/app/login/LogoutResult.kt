package app.login

/**
 * localTime holds System.nanoTime(), a monotonic stamp rather than wall-clock time.
 */
internal data class LogoutResult(
    /** 结果 */
    val success: Boolean,
    /** 消息 */
    val msg: String,
    /** 登出类型 logout type */
    val logoutType: Int,
    /** 登出时间 record when logout*/
    val localTime: Long
)
