/*
 * Reply that holds a flat list of the static StudyVideo type.
 */
package com.belvatia.model;

import java.util.List;

public class StudyVideoMoreResponse extends BaseBean {

	public List<StudyVideoMainResponse.StudyVideo> data;


}
