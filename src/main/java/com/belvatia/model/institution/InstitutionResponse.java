/*
 * Response that wraps a single InstitutionDetail with status and error strings.
 */
package com.belvatia.model.institution;

import java.io.Serializable;

public class InstitutionResponse implements Serializable {
    public String error;
    public String status;
    public InstitutionDetail data;
}
