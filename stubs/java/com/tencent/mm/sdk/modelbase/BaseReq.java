// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
