/*
 * Wraps a merchant reply: a status string, a list of MerchantInfo and a list of RecommendInfo
 * recommended articles.
 */
package com.belvatia.model.response;

import com.belvatia.model.MerchantInfo;
import com.belvatia.model.RecommendInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantResponse implements Serializable {
    /**
     * status : success
     * data : []
     * recommend : [{"article_title":"小升初：高分小考生\\"秘笈\\"","article_id":22746,"article_image":"..."},{"article_title":"专家支招小升初，\\"减负令\\"之下怎么学","article_id":22616,"article_image":"..."}]
     */

    private static final long serialVersionUID = 1L;
    public String status;
    public ArrayList<MerchantInfo> data;
    /**
     * In the sample, data is empty while recommend holds two articles, so the two lists vary
     * independently.
     */
    public ArrayList<RecommendInfo> recommend;
}
