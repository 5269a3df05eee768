/*
 * Common base for search result beans: a BaseBean that is Serializable and marked NoProguard.
 */
package com.belvatia.search;

import com.belvatia.interfaces.NoProguard;
import com.belvatia.model.BaseBean;

import java.io.Serializable;

public abstract class SearchDataInfo extends BaseBean implements NoProguard, Serializable {
    private static final long serialVersionUID = 1L;

}
