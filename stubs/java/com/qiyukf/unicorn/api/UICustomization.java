// Stand-in for Qiyu customer service (com.qiyukf.unicorn): the look of the conversation screen.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
    public String rightAvatar;
    public boolean hideKeyboardOnEnterConsult;
}
