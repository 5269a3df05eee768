/*
 * Base for server replies: it holds the status, error text and error code that subclasses inherit,
 * and names the JSON envelope keys and the status values. isSuccess reports success by comparing
 * status with the success value.
 */
package com.belvatia.model;

import com.belvatia.utils.StringUtils;

import java.io.Serializable;

/**
 * 所有便单的数据提交之后,返回的结果
 */
public class BaseBean implements Serializable {
	/**
	 * These key names match the public fields declared below.
	 */
	public static final String HTTP_RESPONSE_STATUS = "status";
	public static final String HTTP_RESPONSE_ERROR = "error";
	public static final String HTTP_RESPONSE_DATA = "data";
	public static final String HTTP_RESPONSE_STATUS_SUCCESS = "success";
	public static final String HTTP_RESPONSE_STATUS_FAIL = "fail";

	public String status;
	public String error;
	public int error_code;

	/** 请求是否成功 */
	public boolean isSuccess() {
		return StringUtils.isEquals(status, HTTP_RESPONSE_STATUS_SUCCESS);
	}
}
