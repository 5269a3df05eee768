package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.TextBookBean;

/**
 * One textbook. terminal is m for a phone or s for a student device.
 */
public class TextBookResponse extends BaseBean {
    /**
     * error_code: 0
     * error:
     * data: {
     * textbook_id: '教材id',
     * textbook_title: '教材名称',
     * textbook_image: '教材大图',
     * textbook_image_tn: '教材大图缩略图',
     * terminal: '终端（m = 手机， s = 学生机）'
     * }
     */
    public TextBookBean data;
}
