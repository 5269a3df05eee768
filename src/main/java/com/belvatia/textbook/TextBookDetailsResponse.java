/*
 * Reply to a page request: a lesson's pages, its TextBookInfo, and a status string.
 */
package com.belvatia.textbook;

import java.io.Serializable;
import java.util.ArrayList;

public class TextBookDetailsResponse implements Serializable
{
    public ArrayList<TextBookDetailsInfo> data;
    public TextBookInfo text_book_data;
    public String status;
}
