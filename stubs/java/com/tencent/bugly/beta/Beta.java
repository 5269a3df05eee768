// Stand-in for Tencent Bugly upgrades (com.tencent.bugly, see Bugly): the upgrade dialog settings are
// kept, and a check finds no upgrade.
package com.tencent.bugly.beta;

public class Beta {
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static int upgradeDialogLayoutId;
    public static boolean autoCheckUpgrade = true;
    public static boolean dialogFullScreen;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
