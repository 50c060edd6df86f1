package cn.zenrevik.unkeep.base.bean.online

import cn.zenrevik.base.bean.online.BaseOnlineSection

/** A plain online section: a named, sorted list of items with nothing of its own. */
class OnlineList : BaseOnlineSection()
