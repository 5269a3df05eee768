package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * Reply of the book list (textbooks) and of one book's info (bookinfo); errcode 110 is success.
 */
public class BookList {
    public int errcode;
    public String errmsg;
    public TextbooksBean bookinfo;
    public List<TextbooksBean> textbooks;

    public static class TextbooksBean implements java.io.Serializable {
        public String book_id;
        public String book_name;
        public String grade;
        public String term;
        public String subject_id;
        public String modify_time;
        public boolean is_practise;
        public int ex_pages;
        public int titlePages;
        public int titleOffset;
        public String titlePrefix;

        public String getBook_id() {
            return book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getGrade() {
            return grade;
        }

        public String getTerm() {
            return term;
        }

        public String getModify_time() {
            return modify_time;
        }
    }
}
