// Stand-in for LeLink casting (com.hpplay.sdk.source): the device search.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setLelinkSetting(LelinkSetting setting);

    void setDebug(boolean debug);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
