package startup

import cn.zenrevik.autolite.startup.StartupOption

/** A start-up setting that the mine screen shows as a single-choice list. */
interface OptionSource<T : StartupOption> {
    val title: String

    fun options(): Array<T>

    fun currentOption(): T

    fun isSelected(option: T): Boolean = option == currentOption()

    fun select(option: T)
}
