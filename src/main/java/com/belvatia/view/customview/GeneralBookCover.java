/*
 * Compound view showing a book cover loaded from a URL with an overlay badge for its download
 * state. The constructor inflates the layout into this view and finds the cover image, badge
 * background and badge text. setStatus picks a drawable level and label for each known state and
 * hides both badge views for any other value, including UNKNOW.
 */
package com.belvatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.view.RoundRectImageView;

public class GeneralBookCover extends RelativeLayout {

    public static final int UNKNOW = 4;
    public static final int NEED_DOWNLOAD = 1;
    public static final int DOWNLOADED = 2;
    public static final int NEED_UPDATE = 3;

    private RoundRectImageView mCoverImg;
    private ImageView mStatusBg;
    private TextView mStatusText;

    public GeneralBookCover(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.book_cover_general, this);
        mCoverImg = (RoundRectImageView) findViewById(R.id.iv_book_cover_img);
        mStatusBg = (ImageView) findViewById(R.id.iv_book_cover_status_bg);
        mStatusText = (TextView) findViewById(R.id.tv_book_cover_text);
    }


    public void setImageByUrl(String url) {
        // Loading goes through the shared image loader from HttpUtils.
        mCoverImg.setImageUrl(url, HttpUtils.getImageLoader());
    }

    public void setStatus(int status) {
        // Both badge views are made visible first, so a known status shows again after an earlier
        // one hid them; levels 1 to 3 of the background drawable match the state constants.
        mStatusBg.setVisibility(VISIBLE);
        mStatusText.setVisibility(VISIBLE);
        switch (status) {
            case NEED_DOWNLOAD:
                mStatusBg.setImageLevel(1);
                mStatusText.setText("未下载");
                break;
            case DOWNLOADED:
                mStatusBg.setImageLevel(2);
                mStatusText.setText("已下载");
                break;
            case NEED_UPDATE:
                mStatusBg.setImageLevel(3);
                mStatusText.setText("有更新");
                break;
            default:
                mStatusBg.setVisibility(INVISIBLE);
                mStatusText.setVisibility(INVISIBLE);
                break;
        }
    }
}
