package app.login

/**
 * localTime holds System.nanoTime(), a monotonic stamp rather than wall-clock time.
 */
internal data class LoginResult(
    /** 结果 */
    val success: Boolean,
    /** 消息 */
    val msg: String,
    /** 错误类型 */
    val retErrtype: String,
    /** 登录时间 */
    val localTime: Long
)
