package cn.zenrevik.autolite.conf

import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.viewmodel.common.SettingStateViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's settings that the service may change: kept in the application's view-model store so
 * that every screen sees one state, and fetched from the service once per process by the
 * start-up task.
 */
object UniteConf {

    val instance: UniteConf
        get() = this

    val config: SettingStateViewModel
        get() = ViewModelProvider(KwApp.getInstance(), SettingStateViewModel.createFactory())[SettingStateViewModel::class.java]

    private val settingConfig = SettingConfig()

    fun getSettingConfig(): SettingConfig = settingConfig

    fun init() {
        config
    }

    /** Fetches the service's settings and cache-clearing configuration and applies them. */
    fun start() {
        config.fetchSettingConf()
        config.fetchClearConf()
    }

    /** Home card switches: settingFlow true hides the free-listen label of the guess-you-like card. */
    class SettingConfig {
        val settingFlow: StateFlow<Boolean> = MutableStateFlow(true)
    }
}
