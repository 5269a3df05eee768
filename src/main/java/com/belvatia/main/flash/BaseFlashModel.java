/*
 * Serializable base of list row models; ItemFactory switches on type to choose the row's provider.
 */
package com.belvatia.main.flash;

import com.belvatia.interfaces.NoProguard;

import java.io.Serializable;

public  abstract class BaseFlashModel implements NoProguard,Serializable{
	private static final long serialVersionUID = -138758370563658168L;
	public int id;
	public int type;
}
