/*
 * Holds the common reply header: a boolean status, an int error code and an error message.
 */
package com.belvatia.model.response;

import java.io.Serializable;

public class BaseBeanResponse implements Serializable {
    /**
     * "status": true,
     * "error_code": xxx,
     * "error": "xxx"
     */

    public boolean status;
    public int error_code;
    public String error;

    /**
     * Success depends on the status flag alone; error_code and error are not consulted.
     */
    public boolean isSuccess() {
        return status;
    }
}
