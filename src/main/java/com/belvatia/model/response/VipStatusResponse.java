/*
 * Holds a VIP status reply: an expiry time string, an int time_to_expire and the isVIP flag.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

public class VipStatusResponse extends BaseBean {
    /**
     * {"vip_expire_time": "2016-08-22 10:46:40", "isVIP": true, "time_to_expire": 95}
     */

    public String vip_expire_time;
    public int time_to_expire;
    public boolean isVIP;

}
