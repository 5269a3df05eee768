/*
 * Holds a merchant search reply: a list of MerchantInfo, each sample entry carrying an id, icon,
 * numeric distance and distance_text.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.MerchantInfo;

import java.util.List;

public class MerchantSearchResponse extends BaseBean {
    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = -674574026775452950L;
    /**
     *{"data":[{"distance":"3.88","id":13,"icon":"...","distance_text":"4.0km"},{"distance":"3.88","id":12,"icon":"...","distance_text":"4.0km"},{"distance":"4.72","id":63,"icon":"...","distance_text":"4.7km"}],"status":"success"}
     */
    public List<MerchantInfo> data;
}
