package app.legacy

/**
 * 查找旧版应用（长音频旧套件）随包带来的模块；本构建不带旧套件，任何 id 都找不到
 */
object LegacyProbe {
    fun find(id: Int): Any? = null
}
