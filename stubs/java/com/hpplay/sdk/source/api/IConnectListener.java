// Stand-in for LeLink casting (com.hpplay.sdk.source): the result of connecting to a device.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int status);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
