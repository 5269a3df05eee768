/*
 * Receives X5 web-core startup callbacks from QbSdk and only logs them under App_Init, including
 * whether X5 was used.
 */
package com.belvatia.activity

import android.util.Log

import com.tencent.smtt.sdk.QbSdk

class X5InitCallback : QbSdk.PreInitCallback {

    override fun onCoreInitFinished() {
        Log.d("App_Init", "onCoreInitFinished")
    }

    override fun onViewInitFinished(isX5: Boolean) {
        Log.d("App_Init", "onViewInitFinished is $isX5")
    }

}
