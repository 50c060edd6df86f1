/*
 * Builds URLs that point into the app's bundled assets folder for the given relative path.
 */
package app.display2

object AssetUrls {

    fun getAssetUrl(subPath: String): String =
        "file:///android_asset/${subPath}"

}
