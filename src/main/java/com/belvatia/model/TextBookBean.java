/*
 * Describes one textbook: cover, edition, grade, subject, root folders for MP3 and image files,
 * and a download link. It also holds a lesson catalogue and a list of pages. Each page names its
 * image and MP3 and lists tracks; each track has text, a translation, a score, start and end
 * times, and four float edges named up, down, left and right. Lesson entries carry page and
 * page_list_index values alongside their unit and class names.
 */
package com.belvatia.model;

import java.io.Serializable;
import java.util.List;

public class TextBookBean extends BaseBean {

    public String id;
    public String cover_img;
    public String title;
    public String version;
    public String edition;//版本
    public String grade;//年级
    public String subject;
    public String mp3_path_root;//mp3根目录
    public String img_path_root;//图片根目录
    public String download_url;

    public List<Lesson> catagroy_v1;//目录
    public List<Page> page_list;//页

    /**
     * Page, Mp3, Track and Lesson are non-static inner classes, so each instance needs an
     * enclosing TextBookBean.
     */
    public class Page implements Serializable {
        public int page;
        public String class_name;
        public String unit_name;
        public String class_num;

        public int unit_num;
        public int page_index;
        public String img_name;//图片名字
        /**
         * Nested object holding the page's MP3 file name and a duration kept as a string.
         */
        public Mp3 mp3;//mp3文件
        public List<TextBookBean.Track> tracks;

    }

    public class Mp3 implements Serializable {
        public String name;//mp3文件名字
        public String duration;
    }

    public class Track implements Serializable {

        public int track_id;//编号
        public String text;//内容
        public String translate;
        public int score;//分数
        public String mp3_path;

        /**
         * Start and end times are floats; this class does not state their unit.
         */
        public float start_time;
        public float end_time;
        public float up;
        public float down;
        public float left;
        public float right;

        /**
         * Only score and mp3_path have setters, and both store the given value with no checks.
         */
        public void setScore(int score) {
            this.score = score;
        }

        public void setMp3_path(String mp3_path) {
            this.mp3_path = mp3_path;
        }
    }


    public class Lesson implements Serializable {

        public int page;
        public int page_list_index;
        public String class_name;
        public String unit_name;
        public String class_num;
        public int unit_num;

    }

}
