/*
 * Serializable holder for an order reply: a status and a data string.
 */
package com.belvatia.ui.activity.alipay;

import java.io.Serializable;

public class AlipayOrderResponse implements Serializable{
    public String status;
    public String data;
}
