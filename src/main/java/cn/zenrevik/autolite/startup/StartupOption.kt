package cn.zenrevik.autolite.startup

/** One choice of a start-up setting: an id to store and a title to show. */
interface StartupOption {
    val id: Int
    val title: String
}
