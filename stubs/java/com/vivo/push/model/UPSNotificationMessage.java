// Stand-in for vivo push (com.vivo.push): a clicked notification (the app reads nothing from it).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
