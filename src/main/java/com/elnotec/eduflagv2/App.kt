package com.elnotec.eduflagv2

import android.support.multidex.MultiDexApplication
import com.elnotec.eduflagv2.global.GlobalDataSingleton

class App : MultiDexApplication() {

    companion object {
        /**
         * Gets singleton instance of application class.
         * @return Application instance.
         */
        @JvmStatic
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Set here so App.instance is usable from onCreate onward; reading it earlier throws
        // UninitializedPropertyAccessException.
        instance = this
        // Whatever screen or service the process starts at, requests find the context they use.
        GlobalDataSingleton.initialize(applicationContext)
    }
}
