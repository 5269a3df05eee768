package com.velvalix.frame.diandu.event;

import java.util.Map;

/**
 * A usage event with its attributes, passed to the host app's analytics.
 */
public class UmengEvent {
    public final String eventId;
    private Map<String, String> map;

    public UmengEvent(String eventId) {
        this.eventId = eventId;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
