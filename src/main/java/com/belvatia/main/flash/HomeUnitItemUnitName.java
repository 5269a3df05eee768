/*
 * Row model that carries only a unit name beside the base fields.
 */
package com.belvatia.main.flash;

public class HomeUnitItemUnitName extends BaseFlashModel {
	public String unit_name;
}
