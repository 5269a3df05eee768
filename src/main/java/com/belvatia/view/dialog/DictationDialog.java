/*
 * Shows a word, its picture and a marker image whose selected state follows setRight, in a rounded
 * dialog that fades in and out. The chained setters only store the word, image path or bitmap, and
 * the flag. onCreateView inflates the layout and binds the fields, then setUiBeforShow copies the
 * stored values into those views. The setters must therefore be called before the dialog is shown.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.belvatia.activity.R;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

public class DictationDialog extends BaseDialog<DictationDialog> {

    /**
     * Bound fields are package-visible so the view binder in this package can assign them.
     */
    @Bind(R.id.iv_right)
    ImageView ivRight;
    String mImgPath;
    Bitmap mBitmap;
    @Bind(R.id.tv_word)
    TextView tvWord;
    @Bind(R.id.wiv_word_image)
    WrapperImageView wivWordImage;
    String mWord;
    boolean mRight;

    public DictationDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new FadeEnter());
        dismissAnim(new FadeExit());
        View view = View.inflate(mContext, R.layout.dialog_dictation, null);
        // Fills the @Bind fields from the inflated view; they are null before this call.
        ButterKnife.bind(this, view);
        // White background with 5 dp rounded corners on all sides.
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return view;
    }

    @Override
    public void setUiBeforShow() {
        tvWord.setText(mWord);
        // A bitmap given through setBitmap takes precedence; only without one is the image loaded
        // from mImgPath.
        if (null == mBitmap)
            ImageLoaderUtils.loadBigImage(wivWordImage, mImgPath, 300, 300);
        else
            wivWordImage.setImageBitmap(mBitmap);
        ivRight.setSelected(mRight);
    }

    public DictationDialog setWord(String word) {
        mWord = word;
        return this;
    }

    public DictationDialog setImgPath(String imgPath) {
        mImgPath = imgPath;
        return this;
    }

    public DictationDialog setRight(boolean right) {
        mRight = right;
        return this;
    }

    public DictationDialog setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }
}
