/*
 * Wraps a reply whose data holds a token; the inner bean also extends BaseBean.
 */
package com.belvatia.model;

public class VipTokenResponse extends BaseBean {
    public VipTokenBean data;

    public class VipTokenBean extends BaseBean {
        public String token;
    }
}
