/*
 * Row model holding a unit name and its class_list strings.
 */
package com.belvatia.main.flash;

import java.util.ArrayList;

public class HomeUnitItemInfo extends BaseFlashModel {
	public String unit_name;
	public ArrayList<String> class_list;
}
