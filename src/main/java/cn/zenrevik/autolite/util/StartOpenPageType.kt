/*
 * Maps two start pages to integer codes.
 */
package cn.zenrevik.autolite.util

enum class StartOpenPageType(val code: Int) {
    PLAY_PAGE(0),
    RECOMMEND_PAGE(1);

    companion object
}
