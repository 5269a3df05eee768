// Stand-in for Umeng update (com.umeng.update): the update-check callback; status 0 means an update.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
