/*
 * Response holding a list of InstitutionCommentDetail entries, with status, error, count and
 * percent all kept as strings.
 */
package com.belvatia.model.institution;

import java.io.Serializable;
import java.util.List;

public class InstitutionCommentResponse implements Serializable {
    public String error;
    public String count;
    public String percent;
    public List<InstitutionCommentDetail> data;
    public String status;
}
