// Stand-in for Getui push (com.igexin.sdk): a notification message (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
