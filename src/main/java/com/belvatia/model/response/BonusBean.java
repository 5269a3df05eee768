/*
 * Holds one bonus voucher: ids, price, activation flag and time, expiry time, title, phone number
 * and type, all as Strings.
 */
package com.belvatia.model.response;

import java.io.Serializable;

public class BonusBean implements Serializable {
    /**
     * "id": 1,
     * "uid": 40,
     * "price": 5.00,
     * "activated": 0,
     * "expire_time": "2015-07-15 07:18:09"
     */

    public String id;
    public String uid;
    public String price;
    /**
     * The sample names this flag activated, while the field here is is_activated.
     */
    public String is_activated;
    public String expire_time;
    public String title;
    public String phone_num;
    public String activated_time;
    public String type;
}
