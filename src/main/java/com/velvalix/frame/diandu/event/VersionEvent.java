package com.velvalix.frame.diandu.event;

/**
 * The English edition chosen on the web page.
 */
public class VersionEvent {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
