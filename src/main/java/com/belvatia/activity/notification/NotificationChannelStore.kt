/*
 * Fixed id, display name and description for each notification channel the registrar creates.
 */
package com.belvatia.activity.notification

/**
 * 推送通道信息表
 */
enum class NotificationChannelStore(var channelId: String, var channelName: String, var channelUsage: String) {
    EYE_PROTECTION("notification.channel.eye", "护眼模式", "学宝蓝光护眼模式服务"),
    INIT_BACKGROUND("notification.channel.init", "初始化", "学宝程序初始化服务"),
    OPERATION_MESSAGE("notification.channel.operation", "常规推送", "学宝日常运营活动推送消息");
}
