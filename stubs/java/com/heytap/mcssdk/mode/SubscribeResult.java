// Stand-in for OPPO HeyTap push (com.heytap.mcssdk): one alias, tag or account of a subscribe result.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
