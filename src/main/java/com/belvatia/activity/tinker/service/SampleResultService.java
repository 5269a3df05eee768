/*
 * Handles the outcome of a Tinker patch install. A null result is only logged. Otherwise the patch
 * service process is killed. On success a restart flag is saved and the raw patch file deleted;
 * when checkIfNeedKill agrees, the app process is killed at once if in the background, or once the
 * screen turns off.
 */
package com.belvatia.activity.tinker.service;

import com.belvatia.activity.tinker.util.Utils;
import com.belvatia.activity.utils.PreferenceStore;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(final PatchResult result) {

        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // A failed result ends here, after the patch service process has been killed.
        if (result.isSuccess) {

            // Set before any kill is arranged; restartProcess kills only while this flag is still
            // true.
            PreferenceStore.INSTANCE.setTinkerSuccessRestartApp(true);

           deleteRawPatchFile(new File(result.rawPatchFilePath));

            // When this returns false, no restart is arranged and the saved flag stays set.
            if (checkIfNeedKill(result)) {
                if (Utils.isBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    //app is in foreground, so restart when the screen turns off
                    TinkerLog.i(TAG, "tinker wait screen to restart process");
                    new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    private void restartProcess() {
        TinkerLog.e(TAG, "app is background now, i can kill quietly");
        if (PreferenceStore.INSTANCE.getTinkerSuccessRestartApp()) {
            TinkerLog.e(TAG, "i kill quietly");
            // Cleared before the kill, so a later call, such as a second screen-off, finds it
            // false and does nothing.
            PreferenceStore.INSTANCE.setTinkerSuccessRestartApp(false);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
