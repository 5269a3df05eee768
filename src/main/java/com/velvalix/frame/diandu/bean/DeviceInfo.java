package com.velvalix.frame.diandu.bean;

/**
 * A device bound to the user's order.
 */
public class DeviceInfo {
    public String dev_id;
    public String dev_name;
    public String create_time;
}
