/*
 * Wraps single image URLs in beans and turns a review's URL array into the list that feeds the
 * review photo grid, dropping empty entries.
 */
package com.belvatia.ui.activity.merchant.institutionitemview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaIconBean {

    public String imgUrl;

    public EvaIconBean(String url){
        this.imgUrl = url;
    }

    /**
     * img 从输入的string[]中解析出imgUrl，去除为""的成员
     *
     * @param img imgUrl列表
     * @return 机构评论里传递数据的EvaIconBeanList列表
     */
    public static List<EvaIconBean> createIconInstitutionEvaItem(String[] img){
        List<EvaIconBean> list = new ArrayList<EvaIconBean>();
        // img must be non-null; the caller checks this before calling.
        for (String oneUrl : img) {
            // Only exact empty strings are dropped, so {"a", "", "b"} gives two beans.
            if (!TextUtils.equals(oneUrl, "")){
                list.add(new EvaIconBean(oneUrl));
            }
        }
        return list;
    }
}
