/*
 * A reusable row that puts its layout inside itself and sets a left icon, left text, a right
 * image, coloured right text and a second right image from XML attributes. The two-argument
 * constructor reads the attributes into fields and then calls initView, which finds the child
 * views and applies those fields. The public setters change the child views directly, so they
 * depend on that constructor having run.
 */
package com.belvatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class InformationItemView extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private ImageView ivRightOther;

    private Integer leftResource;
    private String leftString;
    private int rightVisibility;
    private String rightString;
    private int rightStringColor;
    private Integer rightOtherResource;

    public InformationItemView(Context context) {
        super(context);
    }

    public InformationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.information_item, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InformationItemView);
        // These indexes are positions in R.styleable.InformationItemView, so they must match the
        // attribute order of that styleable. A value of -1 means no drawable was given, and
        // initView then hides the image.
        leftResource = typedArray.getResourceId(0, -1);
        leftString = typedArray.getString(1);
        // The raw int is compared with View.GONE and View.INVISIBLE in initView; the default 0
        // equals VISIBLE.
        rightVisibility = typedArray.getInt(2, 0);
        rightString = typedArray.getString(3);
        // This colour is used when the attribute is missing, and setRightString applies it again.
        rightStringColor = typedArray.getColor(4, 0xff57c6ff);
        rightOtherResource = typedArray.getResourceId(5, -1);
        // Every value has been read into a field before the TypedArray is recycled.
        typedArray.recycle();

        // This runs after inflation, because findViewById needs the inflated children.
        initView();
    }

    private void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_information_item_left);
        tvLeft = (TextView) findViewById(R.id.tv_information_item_left);
        ivRight = (ImageView) findViewById(R.id.iv_information_item_right);
        tvRight = (TextView) findViewById(R.id.tv_information_item_right);
        ivRightOther = (ImageView) findViewById(R.id.iv_information_item_right_other);

        // The field is autoboxed from getResourceId here, so the -1 check is the test that
        // matters.
        if (leftResource != null && leftResource != -1) {
            ivLeft.setVisibility(VISIBLE);
            ivLeft.setImageResource(leftResource);
        } else {
            ivLeft.setVisibility(GONE);
        }

        // If the text is null or empty, the left label keeps whatever text the layout declares.
        if (!TextUtils.isEmpty(leftString)) {
            tvLeft.setText(leftString);
        }

        // Any value other than GONE or INVISIBLE shows the image. For example, 0 or an unexpected
        // 5 both end in VISIBLE.
        if (rightVisibility == GONE) {
            ivRight.setVisibility(GONE);
        } else if (rightVisibility == INVISIBLE) {
            ivRight.setVisibility(INVISIBLE);
        } else {
            ivRight.setVisibility(VISIBLE);
        }

        // The colour is applied only together with non-empty text; otherwise the right text view
        // is removed from the layout.
        if (!TextUtils.isEmpty(rightString)) {
            tvRight.setText(rightString);
            tvRight.setTextColor(rightStringColor);
            tvRight.setVisibility(VISIBLE);
        } else {
            tvRight.setVisibility(GONE);
        }

        if (rightOtherResource != null && rightOtherResource != -1) {
            ivRightOther.setVisibility(VISIBLE);
            ivRightOther.setImageResource(rightOtherResource);
        } else {
            ivRightOther.setVisibility(GONE);
        }
    }

    public void setLeftResource(@DrawableRes int res) {
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageResource(res);
    }

    public void setLeftString(String string) {
        tvLeft.setText(string);
    }

    /**
     * This always uses the colour read from XML. A call to setRightStringColor(red) followed by
     * setRightString("x") therefore shows "x" in the XML colour, not red.
     */
    public void setRightString(String string) {
        tvRight.setVisibility(VISIBLE);
        tvRight.setTextColor(rightStringColor);
        tvRight.setText(string);
    }

    public void setRightStringColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightOtherResource(@DrawableRes int res) {
        ivRightOther.setVisibility(VISIBLE);
        ivRightOther.setImageResource(res);
    }

    /**
     * Returns "" when the views were never looked up, as on an instance built with the
     * one-argument constructor.
     */
    public String getRightString() {
        if (tvRight != null) {
            return tvRight.getText().toString();
        }
        return "";
    }

}
