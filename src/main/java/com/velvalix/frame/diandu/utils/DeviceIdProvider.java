package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device's id for the order's device list: a random UUID made once and kept.
 */
public class DeviceIdProvider {
    private final SharedPreferences prefs;

    public DeviceIdProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("diandu_device", Context.MODE_PRIVATE);
    }

    public UUID getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return UUID.fromString(id);
    }
}
