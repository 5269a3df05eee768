/*
 * Holds a status string plus integer and string lists, and is Java-serializable.
 */
package com.raldeza.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CoinTaskResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public String status;
    public ArrayList<Integer> done;
    public ArrayList<String> data;
}
