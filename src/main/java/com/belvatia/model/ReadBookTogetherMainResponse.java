/*
 * Models the main reading page reply: data is a list of labelled sets, and each set holds picture
 * books with cover, description, read count and lists of image and MP3 paths.
 */
package com.belvatia.model;

import java.io.Serializable;
import java.util.List;

public class ReadBookTogetherMainResponse extends BaseBean {

    public List<PictureBookSet> data;

    /**
     * Both inner classes are non-static, so each instance belongs to an enclosing response.
     * PictureBook is Serializable but PictureBookSet is not.
     */
    public class PictureBookSet {
        public String label;
        public String type;
        public List<PictureBook> picture_book;
    }

    public class PictureBook implements Serializable {
        public int id;
        public String label;
        public String album;
        public String title;
        public String cover;
        public int read_count;
        public String description;
        public String time;
        public List<String> image_path;
        public List<String> mp3_path;
    }
}
