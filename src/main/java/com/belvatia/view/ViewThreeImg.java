/*
 * Shows up to three square images from a view_three_image layout, each loaded from a URL through
 * the shared image loader. Each image shows the preloading drawable until its URL loads.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.utils.ListUtils;

import java.util.List;

/**
 * 存放三张图片
 *
 */
public class ViewThreeImg extends LinearLayout {
    /**
     * Package-private so the generated binder can assign the views directly.
     */
    @Bind(R.id.niv_first)
    SquareImageView firstIv;
    @Bind(R.id.niv_second)
    SquareImageView secondIv;
    @Bind(R.id.niv_third)
    SquareImageView thirdIv;
    Context mContext;
    LayoutInflater inflater;

    public ViewThreeImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        inflater.inflate(R.layout.view_three_image, this, true);
        // Must run after inflate, because binding looks up the inflated children.
        ButterKnife.bind(this,this);
        firstIv.setDefaultImageResId(R.drawable.preloading);
        secondIv.setDefaultImageResId(R.drawable.preloading);
        thirdIv.setDefaultImageResId(R.drawable.preloading);
    }

    /**
     * Returns early when ListUtils.isEmpty reports the list empty. Exactly two URLs hide the third
     * image but keep its space. With one URL the second and third images keep whatever they showed
     * before, and entries after the third are ignored.
     */
    public void setImageData(List<String> imgLOist) {
        if (ListUtils.isEmpty(imgLOist)){
            return;
        }
        if(imgLOist.size()==2){
            thirdIv.setVisibility(View.INVISIBLE);
        }else {
            thirdIv.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imgLOist.size(); i++) {
            switch (i) {
                case 0:
                    firstIv.setImageUrl(imgLOist.get(i), ImageLoaderManager.getInstance().getImageLoader());
                    break;
                case 1:
                    secondIv.setImageUrl(imgLOist.get(i), ImageLoaderManager.getInstance().getImageLoader());
                    break;
                case 2:
                    thirdIv.setImageUrl(imgLOist.get(i), ImageLoaderManager.getInstance().getImageLoader());
                    break;
                default:
                    break;
            }
        }
    }

}
