/*
 * Reports user actions for personalized push. init stores the data sources and config, then starts
 * two PushModule instances whose callback builds an ActionReportReqBean and sends it through the
 * remote data source. The fields are volatile so values set by init or updateConfig are seen by
 * callbacks on other threads; before init, callback sends nothing.
 */
package com.lordaren.push.personalized

import android.content.Context
import cf.AppContextModule
import cf.AppInfoModule
import cf.PushModule
import com.lordaren.push.matrix.TMEMatrix
import com.lordaren.push.matrix.core.bean.ActionReportReqBean
import provider.DeviceDataProvider
import hf.RemoteDataSource
import logging.Logger2

object PersonalizedPush {

    @Volatile
    private var remoteData: RemoteDataSource? = null

    @Volatile
    private var deviceData: DeviceDataProvider? = null

    @Volatile
    private var config: TMEMatrix.Config? = null

    fun init(
        application: Context,
        remoteData: RemoteDataSource,
        deviceData: DeviceDataProvider,
        config: TMEMatrix.Config?,
    ) {
        Logger2.log(TAG, "init")
        setDataSources(remoteData, deviceData)
        updateConfig(config)

        // Data sources and config are set before the modules start, so an early callback already
        // sees them.
        register(AppContextModule(application))
        register(AppInfoModule(application))
    }

    private fun setDataSources(remoteData: RemoteDataSource, deviceData: DeviceDataProvider) {
        this.remoteData = remoteData
        this.deviceData = deviceData
    }

    fun updateConfig(config: TMEMatrix.Config?) {
        Logger2.log(TAG, "updateConfig: config = $config")
        this.config = config
    }

    private fun register(module: PushModule) {
        module.setCallback(::callback)
        module.start()
    }

    private fun callback(actionType: Int) {
        Logger2.log(TAG, "callback: actionType = $actionType")

        // A missing config or key falls back to an empty string, and a missing device provider
        // gives a fore/back state of 0.
        val qimei36 = config?.getBean()?.getCustom()?.get("qimei36") ?: ""
        val uid = config?.getBean()?.getUid() ?: ""
        val bean = ActionReportReqBean().apply {
            setForeBack(deviceData?.getForeBackState() ?: 0)
            setActionType(actionType)
            setUid(uid)
            setDeviceId(deviceData?.getDeviceId())
            setQimei36(qimei36)
        }
        remoteData?.reportAction(bean)
    }

    private const val TAG = "PersonalizedPushService"
}
