// Stand-in for Getui push (com.igexin.sdk): the result of a command (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
