/*
 * Holds a text book practice reply: the book's id and image, and a download URL and zip file name
 * for its package. It also holds a list of HomeItemInfo practice items; in the sample, each item
 * has an id, title, and created and modified times.
 */
package com.belvatia.model.response;

import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.model.BaseBean;

import java.util.ArrayList;

//{
//        "error_code": 0,
//        "error": "",
//        "download_url": "...",
//        "zip_filename": "b310aea3916f8b036f4e79a8eafd2ffc.zip",
//        "text_book_id": "i18",
//        "text_book_image": "",
//        "data": [
//        {
//        "id": 9675,
//        "title": "第1课口算和抄写",
//        "created": "2017-08-03 09:37:18",
//        "modified": "2017-08-03 09:37:18"
//        }
//        ]
//        }
public class TextBookSynPracticeResponse extends BaseBean {
    public String download_url;
    public String zip_filename;
    public String text_book_id;
    public String text_book_image;

    public ArrayList<HomeItemInfo> data;
}
