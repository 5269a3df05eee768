// Stand-in for Tencent Bugly upgrades (com.tencent.bugly, see Bugly): a published upgrade; the
// stand-in never has one.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
