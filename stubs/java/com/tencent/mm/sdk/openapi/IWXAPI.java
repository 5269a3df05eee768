// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk): the WeChat client API.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
