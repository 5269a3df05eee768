package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.ParentsCircleNewsBaseBean;

import java.io.Serializable;
import java.util.List;

public class ParentsCircleNewsResponse extends BaseBean {
    /**
     * {
     * "status": "success",
     * "on_sales": [
     * {
     * "item": {
     * "on_sale": 0,
     * "item_description": "...",
     * "original_price": "109",
     * "current_price": "69",
     * "free_shipping": 0,
     * "title": "12 任务方案",
     * "stock": 1692,
     * "express_description": "ddddd",
     * "cover_square": "...",
     * "id": 10,
     * "improved_ability": "ddddd"
     * },
     * "time": "312321",
     * "sale_time": "2017-06-16 15:23:55",
     * "end_time": "2017-06-28 00:00:00",
     * "id": 15
     * }
     * ],
     * "news": {
     * "label": "家长必读",
     * "title": "家长必读的一些简介"
     * },
     * "data": [
     * {
     * "pk": 57,
     * "model": "parentscircle.topic",
     * "fields": {
     * "content": "内容",
     * "publish_datetime": "2017-06-02 17:58:14",
     * "image": "...",
     * "publish_date": "2017-06-03",
     * "share_url": "...",
     * "state": "published",
     * "start_datetime": "2017-06-12 11:01:19",
     * "id": 57,
     * "title": "06月03日标题",
     * "user_id": 12,
     * "end_datetime": "2019-06-12 11:02:19",
     * "summary": "内容44 "
     * }
     * }
     * ]
     */

    private static final long serialVersionUID = 1L;

    public Information news;

    public List<Sale> on_sales;

    public List<ParentsCircleNews> data;

    /**
     * label and title are package-private, so code outside this package cannot read them directly.
     */
    public class Information {
        String label;
        String title;
    }

    /**
     * Unlike ParentsCircleNews, Sale, SaleInfo and Information do not implement Serializable.
     * read_count is absent from the sample and stays 0 if not sent.
     */
    public class Sale {
        public SaleInfo item;
        /**
         * time is kept as text; the sample sends digits such as 312321 in a string.
         */
        public String time;
        public String sale_time;
        public String end_time;
        public int id;
        public int read_count;
    }

    public class SaleInfo {
        public boolean on_sale;
        public String item_description;
        /**
         * Prices are Strings, matching the quoted 109 and 69 in the sample.
         */
        public String original_price;
        public String current_price;
        public int free_shipping;
        public String title;
        public int stock;
        public String express_description;
        public String cover_square;
        public int id;
        public String improved_ability;
        /**
         * cover is absent from the sample, which only sends cover_square, so it stays null unless
         * sent.
         */
        public String cover;
    }

    public class ParentsCircleNews implements Serializable {
        /**
         * Its own serialVersionUID of 1L, matching the outer class value.
         */
        private static final long serialVersionUID = 1L;
        public int pk;
        public String model;
        public ParentsCircleNewsBaseBean fields;
    }
}
