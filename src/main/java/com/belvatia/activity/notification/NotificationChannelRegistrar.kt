/*
 * Registers the app's notification channel groups and channels with the system on Android 8.0 (API
 * 26) and later, and does nothing on older versions. createNotificationChannels gets the
 * NotificationManager and creates the two groups. It then removes a legacy channel and creates
 * three channels, whose ids, names and descriptions come from NotificationChannelStore and whose
 * groups come from NotificationGroupStore.
 */
package com.belvatia.activity.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * 推送通道注册器
 */
class NotificationChannelRegistrar(private val context: Context) {
    fun createNotificationChannels() {
        // Channels and groups exist only from API 26, so the two helpers run only inside this
        // check, which their @TargetApi annotations rely on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Groups are created first so the group ids set on each channel are already
            // registered.
            createChannelGroups(manager)
            registerChannels(manager)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannelGroups(manager: NotificationManager) {
        val group1 = NotificationChannelGroup(NotificationGroupStore.NORMAL.groupId, NotificationGroupStore.NORMAL.groupName)
        manager.createNotificationChannelGroup(group1)

        val group2 = NotificationChannelGroup(NotificationGroupStore.OTHER.groupId, NotificationGroupStore.OTHER.groupName)
        manager.createNotificationChannelGroup(group2)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun registerChannels(manager: NotificationManager) {
        manager.deleteNotificationChannel("com.belvatia.activity.eye")   // 删除旧的eye频道id

        // Operational pushes get high importance in the normal group; the init and eye-protection
        // channels below get minimum importance in the other group.
        val operationChannel = NotificationChannel(NotificationChannelStore.OPERATION_MESSAGE.channelId, NotificationChannelStore.OPERATION_MESSAGE.channelName, NotificationManager.IMPORTANCE_HIGH)
        operationChannel.description = NotificationChannelStore.OPERATION_MESSAGE.channelUsage
        operationChannel.group = NotificationGroupStore.NORMAL.groupId
        manager.createNotificationChannel(operationChannel)

        val initChannel = NotificationChannel(NotificationChannelStore.INIT_BACKGROUND.channelId, NotificationChannelStore.INIT_BACKGROUND.channelName, NotificationManager.IMPORTANCE_MIN)
        initChannel.description = NotificationChannelStore.INIT_BACKGROUND.channelUsage
        initChannel.group = NotificationGroupStore.OTHER.groupId
        manager.createNotificationChannel(initChannel)

        val eyeChannel = NotificationChannel(NotificationChannelStore.EYE_PROTECTION.channelId, NotificationChannelStore.EYE_PROTECTION.channelName, NotificationManager.IMPORTANCE_MIN)
        eyeChannel.description = NotificationChannelStore.EYE_PROTECTION.channelUsage
        eyeChannel.group = NotificationGroupStore.OTHER.groupId
        manager.createNotificationChannel(eyeChannel)
    }
}
