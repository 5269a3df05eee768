/*
 * Wrapper that pairs a status string with the list of CompositionListInfo entries it carries.
 */
package com.belvatia.model.composition;

import java.io.Serializable;
import java.util.ArrayList;

public class CompositionListResponse implements Serializable {
	public String status;
	public ArrayList<CompositionListInfo> data;
}
