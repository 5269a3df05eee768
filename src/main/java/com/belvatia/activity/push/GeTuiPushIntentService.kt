/*
 * Shows a system notification for each pass-through push message. The payload bytes are decoded as
 * UTF-8 JSON into a PushContentBean, which supplies the title, the body and the type that picks
 * the activity opened on tap. If the app is in the foreground, type 1 opens RootActivity, type 2
 * opens ShellActivity on a fixed page, and any other type posts nothing. Otherwise SplashActivity
 * receives the type. All other push callbacks are left empty.
 */
package com.belvatia.activity.push

import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PushContentBean
import com.belvatia.activity.ui.RootActivity
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.ui.splash.SplashActivity
import com.belvatia.activity.utils.AppUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

import java.util.UUID

import kotlin.text.Charsets

/**
 * 接收个推消息
 */
class GeTuiPushIntentService : GTIntentService() {

    private val CHANEL_ID = "111"

    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    override fun onReceiveClientId(context: Context?, clientId: String?) {}

    override fun onReceiveMessageData(context: Context?, message: GTTransmitMessage?) {
        // A null message or payload ends the call without posting anything.
        val data = message?.payload ?: return
        val msg = String(data, Charsets.UTF_8)
        context?.let {
            val gson = Gson()
            // Gson yields null for an empty payload, so such a message is dropped here.
            val pushContent = gson.fromJson<PushContentBean>(msg, PushContentBean::class.java) ?: return
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras with these. The `return` inside the `when` leaves the whole method, so
            // unknown foreground types post no notification.
            val activity = PendingIntent.getActivity(it, 0, if (AppUtils.isRunningForeground(it))
                when {
                    pushContent.type == 1 -> RootActivity.pushIntent(it, type = 1)
                    pushContent.type == 2 -> ShellActivity.browserIntent(it, url = "https://learning-app.example/web/app_web/weekPublicationList.html")
                    else -> return
                }
            else
                SplashActivity.pushIntent(it, pushType = pushContent.type), PendingIntent.FLAG_UPDATE_CURRENT)
            val notify = NotificationCompat.Builder(it, CHANEL_ID)
                    .setContentTitle(pushContent.title)
                    .setContentText(pushContent.body)
                    .setLargeIcon(BitmapFactory.decodeResource(it.resources, R.mipmap.ic_app))
                    .setSmallIcon(R.mipmap.ic_push_small)
                    .setContentIntent(activity)
                    .setAutoCancel(true)
                    .build()
            // A random id means each push gets its own notification instead of replacing the
            // previous one.
            NotificationManagerCompat.from(it).notify(UUID.randomUUID().hashCode(), notify)
        }
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
    }
}
