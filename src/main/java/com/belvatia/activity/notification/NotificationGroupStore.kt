/*
 * Id and display name for each notification channel group.
 */
package com.belvatia.activity.notification

/**
 * 推送组信息表
 */
enum class NotificationGroupStore(var groupId: String, var groupName: String) {
    NORMAL("notification.group.normal", "推送消息"),
    OTHER("notification.group.other", "其他");
}
