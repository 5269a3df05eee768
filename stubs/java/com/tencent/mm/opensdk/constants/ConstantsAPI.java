// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, see WXAPIFactory): request types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
