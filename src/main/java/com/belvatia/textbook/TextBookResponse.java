/*
 * Serializable holder for a textbook reply's status and TextBookInfo list.
 */
package com.belvatia.textbook;

import java.io.Serializable;
import java.util.ArrayList;

public class TextBookResponse implements Serializable {

    public String status;

    public ArrayList<TextBookInfo> data;
}
