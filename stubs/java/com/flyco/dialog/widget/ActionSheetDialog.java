// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.widget.ActionSheetDialog), which no registry here serves: a
// bottom sheet listing entries (DialogMenuItem or plain texts) above a cancel button; a tap on an entry goes to
// the OnOperItemClickL, the cancel button dismisses the sheet.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final List<DialogMenuItem> mContents = new ArrayList<>();
    private String mTitle = "提示";
    private boolean mIsTitleShow = true;
    private int mItemTextColor = Color.parseColor("#44A2FF");
    private int mItemPressColor = Color.parseColor("#ffcccccc");
    private int mDividerColor = Color.parseColor("#D7D7D9");
    private int mCancelTextColor = Color.parseColor("#44A2FF");
    private OnOperItemClickL mOnOperItemClickL;
    private ListView mLv;
    private TextView mTvTitle;
    private TextView mTvCancel;

    /**
     * Both constructors ignore animateView here; in FlycoDialog it goes to BottomBaseDialog, which
     * animates that view while the sheet opens and closes.
     */
    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> baseItems, View animateView) {
        super(context);
        if (baseItems != null) {
            mContents.addAll(baseItems);
        }
    }

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        if (items != null) {
            for (String item : items) {
                mContents.add(new DialogMenuItem(item, 0));
            }
        }
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.TRANSPARENT);
        int pad = dp2px(10);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(pad, pad, pad, pad);
        sheet.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLv = new ListView(mContext);
        mLv.setVerticalScrollBarEnabled(false);
        sheet.addView(mLv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvCancel = new TextView(mContext);
        mTvCancel.setText("取消");
        mTvCancel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        cancelLp.topMargin = pad;
        root.addView(mTvCancel, cancelLp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(5);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ddffffff"),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        mLv.setDivider(new ColorDrawable(mDividerColor));
        mLv.setDividerHeight(1);
        mLv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mContents.size();
            }

            @Override
            public Object getItem(int position) {
                return mContents.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                DialogMenuItem menuItem = mContents.get(position);
                item.setText(menuItem.mOperName);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(mItemTextColor);
                item.setMinHeight(dp2px(48));
                item.setCompoundDrawablesWithIntrinsicBounds(menuItem.mResId, 0, 0, 0);
                item.setBackgroundDrawable(mIsTitleShow
                        ? CornerUtils.listItemSelector(radius, Color.parseColor("#ddffffff"), mItemPressColor, position == mContents.size() - 1)
                        : CornerUtils.listItemSelector(radius, Color.parseColor("#ddffffff"), mItemPressColor, mContents.size(), position));
                return item;
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        mTvCancel.setTextColor(mCancelTextColor);
        mTvCancel.setBackgroundDrawable(CornerUtils.listItemSelector(radius, Color.parseColor("#ddffffff"), mItemPressColor, 1, 0));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public ActionSheetDialog itemPressColor(int itemPressColor) {
        mItemPressColor = itemPressColor;
        return this;
    }

    public ActionSheetDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }

    /** The text color of the cancel button. */
    public ActionSheetDialog cancelText(int cancelTextColor) {
        mCancelTextColor = cancelTextColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }
}
