/*
 * Holds init settings as public fields. The Builder fills one instance through chained setters,
 * and build hands back that same instance.
 */
package com.velvalix.frame.diandu.bean;

/**
 * Settings handed to PRSDKManager.init; built with PRConfig.Builder.
 */
public class PRConfig {
    public boolean isShowCustomDialog;
    public boolean isShowPractice;
    public boolean isPad;
    public boolean canRotate;
    public boolean useYQ;
    public boolean needLoadSo;
    public String appkey;
    public String xunfeiId;
    public String book_dir;
    public String cache_dir;

    public static class Builder {
        private final PRConfig config = new PRConfig();

        public Builder setAppKey(String appKey) {
            config.appkey = appKey;
            return this;
        }

        public Builder setIsShowCustomBuyTip(boolean show) {
            config.isShowCustomDialog = show;
            return this;
        }

        public PRConfig build() {
            // Returns the builder's single instance, not a copy. Setters called after build still
            // change the config already returned, and the other public fields can only be set
            // directly on it.
            return config;
        }
    }
}
