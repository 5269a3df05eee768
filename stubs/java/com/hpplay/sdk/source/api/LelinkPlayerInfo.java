// Stand-in for LeLink casting (com.hpplay.sdk.source): what to play on a device.
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    private int type;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
