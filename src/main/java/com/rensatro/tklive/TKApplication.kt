package com.rensatro.tklive

import android.app.Application

/**
 * The app's Application. It only makes itself reachable for code that needs the application
 * context; the SDKs are set up by BUtils.initSdks once the user agreed to the protocol.
 */
class TKApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: TKApplication
            private set
    }
}
