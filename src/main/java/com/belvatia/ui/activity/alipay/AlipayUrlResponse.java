/*
 * Serializable holder for a reply carrying a status and a buy_url.
 */
package com.belvatia.ui.activity.alipay;

import java.io.Serializable;

public class AlipayUrlResponse implements Serializable {
	public String status;
	public String buy_url;
}
