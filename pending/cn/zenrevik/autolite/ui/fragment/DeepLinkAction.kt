/*
 * Opens the play page from a deep link if the string parses true.
 */
package cn.zenrevik.autolite.ui.fragment

class DeepLinkAction(
    private val value: String,
    private val fragment: NowPlayingFragment
) : () -> Unit {
    override fun invoke() {
        if (value.toBoolean()) {
            fragment.mPlayPageProxy.openFromDeepLink(true)
        }
    }
}
