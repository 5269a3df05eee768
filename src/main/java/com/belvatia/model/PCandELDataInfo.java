/*
 * Abstract subclass of BaseBean that adds the NoProguard marker and declares no fields.
 */
package com.belvatia.model;

import com.belvatia.interfaces.NoProguard;

import java.io.Serializable;

public abstract class PCandELDataInfo extends BaseBean implements NoProguard, Serializable {

	private static final long serialVersionUID = 1L;

}
