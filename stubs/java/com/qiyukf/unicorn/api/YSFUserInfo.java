// Stand-in for Qiyu customer service (com.qiyukf.unicorn): the user the conversation is with.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
