// Stand-in for LeLink casting (com.hpplay.sdk.source): the result of a device search; status 1 is a
// finished search.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int status, List<LelinkServiceInfo> list);
}
