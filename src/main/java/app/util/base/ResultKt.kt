@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util.base

/**
 * Creates an instance of the internal marker [Result.Failure] class.
 */
fun failure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws the exception if the result is a failure.
 */
fun throwOnFailure(result: Any?) {
    // Only a Result.Failure throws; any other value, including null, returns normally.
    if (result is Result.Failure) throw result.exception
}
