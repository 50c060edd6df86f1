/*
 * Error details where every field has a default value.
 */
package app.repository

data class ErrorMessage(
    val code: Int = 0,
    val customCode: Int = 0,
    val msg: String = "",
    val throwable: Throwable = Throwable()
)
