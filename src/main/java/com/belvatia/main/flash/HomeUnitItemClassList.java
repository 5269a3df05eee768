/*
 * Row model for a class entry, carrying its unit, grade, edition and subject.
 */
package com.belvatia.main.flash;

public class HomeUnitItemClassList extends BaseFlashModel {
	public String unit;
	public Boolean isfree;
	public String grade;
	public String className;
	public String edition;
	public String subject;
}
