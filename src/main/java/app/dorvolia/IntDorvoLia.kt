package app.dorvolia

/**
 * 本机(服务端)一侧的传歌事件, 只有公共字段
 */
abstract class IntDorvoLia : DorvoLia()
