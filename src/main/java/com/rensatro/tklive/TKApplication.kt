package com.rensatro.tklive

import android.app.Application
import app.download.HttpManager
import com.rensatro.tklive.http.NetworkConfig
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The app's Application. It makes itself reachable for code that needs the application context
 * and sets up the network layer; the SDKs are set up by BUtils.initSdks once the user agreed to
 * the protocol.
 */
class TKApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        HttpManager.init(NetworkConfig())
        // the refresh layouts' header where a screen sets none: autoRefresh refreshes through it
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    }

    companion object {
        lateinit var instance: TKApplication
            private set
    }
}
