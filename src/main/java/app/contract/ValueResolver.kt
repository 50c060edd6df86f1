/*
 * Resolves any adapter object to an optional Int; both the default method and DEFAULT give null.
 */
package app.contract

interface ValueResolver {
    fun resolve(adapter: Any): Int? = null

    companion object {
        val DEFAULT: ValueResolver = object : ValueResolver {}
    }
}
