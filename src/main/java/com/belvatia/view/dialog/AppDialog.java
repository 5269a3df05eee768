/*
 * Two-button prompt dialog built on the flyco BaseDialog. Callers chain setTip, setBtnText and
 * setOnBtnClickListener, which only store values. onCreateView inflates the layout and finds the
 * three text views, and setUiBeforShow copies the stored texts and callbacks onto them, so the
 * setters take effect only when called before the dialog is shown.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.belvatia.activity.R;
import com.belvatia.utils.DialogFactory;

public class AppDialog extends BaseDialog<AppDialog> {

    private TextView tvTip, tvLeft, tvRight;

    private DialogFactory.OnBtnClickListener onLeftClickListener, onRightClickListener;
    private String tip, leftText, rightText;
    private Context mContext;

    public AppDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateView() {
        // Scales the dialog width by 0.85.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_root, null);

        tvTip = (TextView) inflate.findViewById(R.id.tv_tip);
        tvLeft = (TextView) inflate.findViewById(R.id.tv_left);
        tvRight = (TextView) inflate.findViewById(R.id.tv_right);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tvTip.setText(tip);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);

        // Each button hands this dialog to its callback; a null callback leaves the tap with no
        // effect.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null)
                    onLeftClickListener.onBtnClick(AppDialog.this);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null)
                    onRightClickListener.onBtnClick(AppDialog.this);
            }
        });
    }

    public AppDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public AppDialog setBtnText(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
        return this;
    }

    /**
     * Either callback may be null; that button then does nothing when tapped.
     */
    public AppDialog setOnBtnClickListener(DialogFactory.OnBtnClickListener onLeftClickListener, DialogFactory.OnBtnClickListener onRightClickListener) {
        this.onLeftClickListener = onLeftClickListener;
        this.onRightClickListener = onRightClickListener;
        return this;
    }
}
