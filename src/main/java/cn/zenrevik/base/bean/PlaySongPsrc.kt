package cn.zenrevik.base.bean

/** Where a played song came from, for the play log; Music hands out none yet. */
class PlaySongPsrc
