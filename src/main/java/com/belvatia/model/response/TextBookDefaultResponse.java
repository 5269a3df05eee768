/*
 * Holds a reply listing default text books as TextBookItemBean entries; in the sample, each entry
 * carries an id, title, image, thumbnail and terminal code.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.TextBookItemBean;

import java.util.List;

public class TextBookDefaultResponse extends BaseBean {
    /**
     * error_code : 0
     * error :
     * data : [{"textbook_id":"i1","textbook_title":"默认教材1","textbook_image":"xxx","textbook_image_tn":"xxx","terminal":"m"},{"textbook_id":"i2","textbook_title":"默认教材2","textbook_image":"xxx","textbook_image_tn":"xxx","terminal":"m"}]
     */

    public List<TextBookItemBean> data;

}
