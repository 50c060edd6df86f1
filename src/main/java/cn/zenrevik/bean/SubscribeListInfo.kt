package cn.zenrevik.bean

import java.io.Serializable

/** The audiobooks the user subscribed to. */
class SubscribeListInfo : Serializable {
    var books: MutableList<BookBean> = ArrayList()
}
