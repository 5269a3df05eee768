/*
 * Adds the child id string, returned after a child is added, to the shared reply status fields.
 */
package com.belvatia.model;

/**
 * 添加子女成功后返回的结果
 */
public class AddChildrenBaseBean extends BaseBean {

	public String child_id;

}
