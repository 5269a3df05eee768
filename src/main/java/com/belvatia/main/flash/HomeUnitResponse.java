/*
 * Serializable response with a status and the HomeUnitItemInfo rows in data.
 */
package com.belvatia.main.flash;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeUnitResponse  implements Serializable{
	public String status;
	public ArrayList<HomeUnitItemInfo> data;
}
