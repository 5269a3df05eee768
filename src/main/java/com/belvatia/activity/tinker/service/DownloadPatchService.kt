/*
 * Downloads and installs a hot patch in the background. start sends an intent with the download
 * action, and onHandleIntent checks that action. It then asks the server whether a patch exists
 * for the installed version name and downloads the patch when one applies. createFile writes the
 * body to a fixed file under the app's file directory, and that path goes to TinkerInstaller. A
 * rejected check or a failed request ends in the error consumer, which only logs.
 */
package com.belvatia.activity.tinker.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.belvatia.activity.AppLike
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.FileUtils
import com.belvatia.activity.utils.XXBLog
import com.tencent.tinker.lib.tinker.TinkerInstaller

import io.reactivex.functions.Consumer

import java.io.File
import java.io.InputStream

class DownloadPatchService: IntentService(TAG) {

    companion object {
        private const val TAG = "DownloadPatchService"

        const val ACTION_DOWNLOAD_PATCH = "com.belvatia.activity.download_patch"

        fun start(context: Context) {
            val starter = Intent(context, DownloadPatchService::class.java)
            starter.action = ACTION_DOWNLOAD_PATCH
            context.startService(starter)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null || !TextUtils.equals(intent.action, ACTION_DOWNLOAD_PATCH)) {
            return
        }

        val apiService = XXBRetrofit.getInstance().create(ApiService::class.java) ?: return

        val version = AppUtils.getPackageInfo(AppLike.instance)!!.versionName

        apiService.checkPatch(version, 1)?.flatMap {
            // A patch is fetched only when the response succeeded, fix_version is above 1 and a
            // url is present; otherwise the thrown exception sends the chain to the error consumer
            // below.
            if (it.status && it.data.fix_version > 1 && !TextUtils.isEmpty(it.data.url)) {
                XXBLog.i("开始下载补丁")
                XXBRetrofit.getInstance().create(ApiService::class.java)!!.downloadFile(it.data.url)
            } else {
                throw Exception()
            }
        }?.subscribe(Consumer {
            it?.byteStream() ?: return@Consumer
            val path = createFile(it.byteStream())
            if (!TextUtils.isEmpty(path)) {
                XXBLog.i("开始加载补丁")
                TinkerInstaller.onReceiveUpgradePatch(AppLike.instance, path)
            }
        }, Consumer {
            XXBLog.e("没有可用补丁")
        })
    }

    override fun onCreate() {
        XXBLog.i("patch download service created")
        super.onCreate()
    }

    override fun onDestroy() {
        XXBLog.i("patch download service destroyed")
        super.onDestroy()
    }

    /**
     * Returns the absolute path of the written patch, or an empty string when the directory or
     * file cannot be created, which the caller treats as nothing to install.
     */
    private fun createFile(inputStream: InputStream): String {
        val tempPath = FileUtils.getFileDirectory(AppLike.instance, true)
        val patchDirPath = File(tempPath, "tinker_patch")
        if (!FileUtils.makeDirs(patchDirPath.absolutePath)) {
            return ""
        }
        val patchFile = File(patchDirPath, "patch_signed_7zip")
        // An existing patch file is removed first so that createNewFile can succeed instead of
        // returning false.
        if (FileUtils.isFileExist(patchFile)) {
            FileUtils.deleteFile(patchFile)
        }
        if (!patchFile.createNewFile()) {
            return ""
        }
        FileUtils.writeFile(patchFile, inputStream)
        return patchFile.absolutePath
    }
}
