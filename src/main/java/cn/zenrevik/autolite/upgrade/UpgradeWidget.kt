package cn.zenrevik.autolite.upgrade

/**
 * 显示版本检查状态的控件: 绑定后同步全局检查状态, 解绑后停止
 */
interface UpgradeWidget {
    fun bind()

    fun unbind()
}
