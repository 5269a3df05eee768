package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

import java.util.List;

/**
 * The catalogue of an English book for speech evaluation or listening tests: the book (cover,
 * grade, edition) and its units, each with its lessons ("catagroy" is the server's key).
 */
public class SpeechCatalogResponse extends BaseBean {

    public Catalog data;

    public static class Catalog {
        public String cover_img;
        public String grade;
        public String edition;
        public List<Unit> catagroy;
    }

    public static class Unit {
        private String unit_name;
        private List<String> class_list;

        public String getUnit_name() {
            return unit_name;
        }

        public List<String> getClass_list() {
            return class_list;
        }
    }
}
