package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

/**
 * 未读消息数响应实体类
 */
public class UnReadMsgCountResponse extends BaseBean {
    /**
     * 消息数目
     */
    public int messageCount;
}
