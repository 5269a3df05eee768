// Stand-in for LeLink casting (com.hpplay.sdk.source): the app id and key given to the service.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    private LelinkSetting() {
    }

    public static class LelinkSettingBuilder {
        public LelinkSettingBuilder(String appId, String appSecret) {
        }

        public LelinkSetting build() {
            return new LelinkSetting();
        }
    }
}
