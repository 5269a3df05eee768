/*
 * Wraps a reply of click counters: a status string and a list of ParentHelperCountInfo, one per
 * item id with its click_num and subject. In the sample, several ids share a subject (ids 65, 66
 * and 68 all have subject 64). So subject is not unique across entries, and it cannot be used as a
 * key.
 */
package com.belvatia.model.parenthelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentHelperResponse implements Serializable {
    /**
     * status : success
     * data : [{"id":1,"click_num":10838,"subject":3},{"id":2,"click_num":10003,"subject":1},{"id":3,"click_num":9752,"subject":2},{"id":4,"click_num":10655,"subject":7},{"id":65,"click_num":9901,"subject":64},{"id":66,"click_num":10046,"subject":64},{"id":67,"click_num":10072,"subject":63},{"id":68,"click_num":10126,"subject":64},{"id":69,"click_num":10087,"subject":63},{"id":70,"click_num":10166,"subject":63},{"id":71,"click_num":10230,"subject":48},{"id":72,"click_num":10110,"subject":57},{"id":73,"click_num":10329,"subject":48},{"id":74,"click_num":10173,"subject":48},{"id":77,"click_num":10250,"subject":55},{"id":78,"click_num":10970,"subject":49},{"id":79,"click_num":10432,"subject":50},{"id":80,"click_num":10314,"subject":49},{"id":82,"click_num":10151,"subject":49},{"id":83,"click_num":10034,"subject":65},{"id":84,"click_num":10009,"subject":65},{"id":85,"click_num":10005,"subject":65},{"id":86,"click_num":10039,"subject":16}]
     */

    public String status;
    /**
     * The sample sends id, click_num and subject as numbers, while ParentHelperCountInfo declares
     * all three as Strings.
     */
    public ArrayList<ParentHelperCountInfo> data;
}
