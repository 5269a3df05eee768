/*
 * Serializable reply that holds only a status string.
 */
package com.belvatia.ui.activity.myfollows.responseanddata;

import java.io.Serializable;

public class CancelFollowResponse implements Serializable {
    public String status;
}
