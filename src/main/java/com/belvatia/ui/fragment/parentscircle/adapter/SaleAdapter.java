/*
 * Fills a CustomGridView with sale items taken from a ParentsCircleNewsResponse. Each getView
 * inflates a fresh item layout and strikes through the original price. When both the Sale and its
 * SaleInfo item are present, it loads the square cover through Volley and writes the current
 * price, the original price and the read count.
 */
package com.belvatia.ui.fragment.parentscircle.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class SaleAdapter extends BaseAdapter {

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the product is computed in int and fits.
     */
    public static final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;

    List<ParentsCircleNewsResponse.Sale> list;
    LayoutInflater inflater;
    Context context;

    public SaleAdapter(Context context, List<ParentsCircleNewsResponse.Sale> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public ParentsCircleNewsResponse.Sale getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.view_item_today_sale, null);
        NetworkImageView goodImgIv = (NetworkImageView) view.findViewById(R.id.iv_good_pic);
        TextView salePriceTv = (TextView) view.findViewById(R.id.tv_good_sale_price);
        TextView originalPriceTv = (TextView) view.findViewById(R.id.tv_good_original_price);
        TextView readCountTv = (TextView) view.findViewById(R.id.tv_read_count);

        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceTv.getPaint().setAntiAlias(true);

        ParentsCircleNewsResponse.Sale sale = getItem(position);
        // A null sale or a null item leaves the inflated layout's default image and text.
        if(sale != null){
            if(sale.item != null){
                ParentsCircleNewsResponse.SaleInfo saleInfo = sale.item;
                goodImgIv.setImageUrl(saleInfo.cover_square, ImageLoaderManager
                        .getInstance().getImageLoader());
                // Both prices get the fullwidth yuan sign as a prefix, and the read count gets the
                // suffix 人在抢.
                salePriceTv.setText("￥"+saleInfo.current_price);
                originalPriceTv.setText("￥"+saleInfo.original_price);
                readCountTv.setText(sale.read_count + "人在抢");
            }
        }

        return view;
    }
}
