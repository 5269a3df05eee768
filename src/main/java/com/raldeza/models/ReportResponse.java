/*
 * Holds a single public status string in a Java-serializable class.
 */
package com.raldeza.models;

import java.io.Serializable;

public class ReportResponse implements Serializable{
    public String status;
}
