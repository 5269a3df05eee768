/*
 * A drop-down selector view: a title bar shows the current value, and a list slides down from
 * behind it. Tapping the title toggles between open and closed, with the state kept as a Boolean
 * tag on the title. animate() slides the list and rotates the arrow, and its listener updates
 * isExpanded, which onMeasure uses to report either the full height or only the title's height.
 * setMenuList fills the adapter and the title. Tapping a row moves the highlight, sets the title,
 * closes the menu and notifies the OnItemSelectedListener.
 */
package com.belvatia.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.annotation.ArrayRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.activity.utils.FontUtils;
import com.belvatia.activity.utils.SizeUtils;

/**
 * 下拉菜单
 */
public class DropDownMenu extends FrameLayout {
    /**
     * Text size is in sp; the heights below are in dp and are converted through SizeUtils.
     */
    public static final int TEXT_SIZE = 16;
    public static final int DIVIDER_HEIGHT = 6;
    public static final int TITLE_BAR_HEIGHT = 40;
    /**
     * CLOSE and EXPANDED are the two values that isExpanded holds.
     */
    public static final int CLOSE = 0;
    public static final int EXPANDED = 1;
    /**
     * Length of the list slide in milliseconds; the arrow rotation uses the animator's default
     * length.
     */
    public static final int DEFAULT_DURATION = 200;
    private Context mContext;

    private TextView tvMenuTitle;
    private FrameLayout flMenuTitle;
    private RecyclerView recyclerView;

    private DropDownMenuAdapter dropDownMenuAdapter;

    private ImageView ivArrow;

    /**
     * Holds CLOSE or EXPANDED. It is set only in the animator callbacks, so it can lag behind the
     * title tag while an animation runs.
     */
    private int isExpanded;

    private ObjectAnimator animator;
    private ObjectAnimator arrowAnimator;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        flMenuTitle = new FrameLayout(mContext);
        flMenuTitle.setBackgroundResource(R.drawable.bg_round_blue);
        flMenuTitle.setOnClickListener(getOnMenuClickListener());
        // The title spans the full width, minus the 3dp side margins set below, and is
        // TITLE_BAR_HEIGHT dp high.
        FrameLayout.LayoutParams flTitleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.Companion.dp2px(TITLE_BAR_HEIGHT));
        int margin = SizeUtils.Companion.dp2px(3);
        flTitleLayoutParams.leftMargin = margin ;
        flTitleLayoutParams.rightMargin = margin;

        tvMenuTitle = new TextView(mContext);
        tvMenuTitle.setTextColor(Color.WHITE);
        tvMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,TEXT_SIZE);
        FontUtils.exchangeFont(mContext, tvMenuTitle);
        FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLayoutParams.gravity = Gravity.CENTER;

        ivArrow = new ImageView(mContext);
        ivArrow.setImageDrawable(getResources().getDrawable(R.mipmap.tools_ic_sign_down));
        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        arrowLayoutParams.rightMargin = SizeUtils.Companion.dp2px(26);
        flMenuTitle.addView(tvMenuTitle, tvLayoutParams);
        flMenuTitle.addView(ivArrow, arrowLayoutParams);

        FrameLayout flContent = new FrameLayout(mContext);
        FrameLayout.LayoutParams flContentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The content starts halfway down the title bar, so the list appears to come out from
        // under it; the extra offset on the first row in DividerItemDecoration clears the rest of
        // the bar.
        flContentLayoutParams.setMargins(0, SizeUtils.Companion.dp2px(TITLE_BAR_HEIGHT / 2), 0, 0);
        recyclerView = new RecyclerView(mContext);
        recyclerView.setBackgroundResource(R.drawable.tools_bg_shadow);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        dropDownMenuAdapter = new DropDownMenuAdapter(mContext);
        recyclerView.setAdapter(dropDownMenuAdapter);
        // The list stays hidden until the first open animation starts. It is still laid out, so
        // its height is known for the slide.
        recyclerView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams rvLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flContent.addView(recyclerView, rvLayoutParams);

        // The content is added first so that the title, added second, draws above it and covers
        // the list while it slides.
        addView(flContent, flContentLayoutParams);
        addView(flMenuTitle, flTitleLayoutParams);
        isExpanded = CLOSE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured normally first. When closed, the view then reports only the
        // title's height, so the parent gives no room to the list.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (isExpanded == EXPANDED) {
            setMeasuredDimension(width, getMeasuredHeight());
        } else if (isExpanded == CLOSE) {
            setMeasuredDimension(width, flMenuTitle.getMeasuredHeight());
        }
    }

    private OnClickListener getOnMenuClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records whether the menu was last opened. With no tag yet it counts as
                // closed, so the first tap opens the menu.
                boolean state = v.getTag() == null ? false : (Boolean) v.getTag();
                if (state) {
                    close();
                } else {
                    open();
                }
            }
        };
    }

    private void open() {
        // The tag is set before animating, so a tap during the animation reverses it.
        flMenuTitle.setTag(true);
        animate(true);
    }

    private void close() {
        flMenuTitle.setTag(false);
        animate(false);
    }

    private void animate(final boolean state) {
        float arrowStartDegree = 0;
        float arrowEndDegree = 0;
        float recyclerViewStart = 0;
        float recyclerViewEnd = 0;
        // Opening slides the list from one list height above its place down to 0; closing runs the
        // reverse. The arrow turns from 0 to 180 degrees on open and from 180 to 360 on close, so
        // it keeps turning the same way and ends looking as it did at the start.
        if (state) {    //open
            arrowStartDegree = 0;
            arrowEndDegree = 180;
            recyclerViewStart = -recyclerView.getHeight();
            recyclerViewEnd = 0;
        } else {
            arrowStartDegree = 180;
            arrowEndDegree = 360;
            recyclerViewStart = 0;
            recyclerViewEnd = -recyclerView.getHeight();
        }
        // Stops any running slide before starting a new one. Android's cancel also calls the old
        // listener's onAnimationEnd, so cancelling an unfinished close still marks the menu CLOSE
        // before the new open begins.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator = null;
        }
        arrowAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", arrowStartDegree, arrowEndDegree);
        arrowAnimator.start();
        animator = ObjectAnimator.ofFloat(recyclerView, "translationY", recyclerViewStart, recyclerViewEnd).setDuration(DEFAULT_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On open, the view grows and the list becomes visible as the slide begins, so the
                // list is seen moving down.
                if (state) {
                    isExpanded = EXPANDED;
                    requestLayout();
                    recyclerView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close, the list stays visible and the view keeps its full height until the
                // slide ends.
                if (!state) {
                    isExpanded = CLOSE;
                    requestLayout();
                    recyclerView.setVisibility(INVISIBLE);
                }
            }
        });
        animator.start();
    }


    private String[] menuArray;
    private String menuTitle;
    public void setMenuList(@ArrayRes int menuArray, String value) {
        setMenuList(getResources().getStringArray(menuArray), value);
    }
    /**
     * Highlights the first entry equal to value (the comparison handles null), or entry 0 when
     * none matches; the title shows value either way.
     */
    public void setMenuList(String[] menuArray, String value) {
        this.menuArray = menuArray;
        menuTitle = value;
        tvMenuTitle.setText(menuTitle);
        int clickedPos = 0;
        for (int i = 0; i < menuArray.length; i++) {
            if (TextUtils.equals(menuArray[i], menuTitle)) {
                clickedPos = i;
                break;
            }
        }
        if (dropDownMenuAdapter != null) {
            dropDownMenuAdapter.setData(menuArray, clickedPos);
        }
    }

    /**
     * Holds the entries and the highlighted index; its view holders reach the outer view's title,
     * close() and listener.
     */
    class DropDownMenuAdapter extends RecyclerView.Adapter {
        private Context context;

        DropDownMenuAdapter(Context context) {
            this.context = context;
        }

        private String[] arrayStr;
        private int selectedPosition = 0;

        /**
         * Replaces the whole list and redraws every row.
         */
        public void setData(String[] strArray, int clickedPosition) {
            this.arrayStr = strArray;
            selectedPosition = clickedPosition;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            // Each row is 40dp high and fills the width.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.Companion.dp2px(40));
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.bg_selector_drop_down_item);
            FontUtils.exchangeFont(context, textView);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.textView.setText(arrayStr[position]);
            // The selected row gets white text and the selected state for its background selector;
            // other rows use the blue text colour.
            if (position == selectedPosition) {
                itemViewHolder.textView.setTextColor(Color.WHITE);
                itemViewHolder.textView.setSelected(true);
            } else {
                itemViewHolder.textView.setTextColor(Color.parseColor("#00aceb"));
                itemViewHolder.textView.setSelected(false);
            }
            // The tag carries the bound position, which the click listener in ItemViewHolder
            // reads.
            itemViewHolder.textView.setTag(position);

        }

        @Override
        public int getItemCount() {
            return arrayStr == null ? 0 : arrayStr.length;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            selectedPosition = -1;
                        } else {
                            int position = (int) v.getTag();
                            // Redraws both the old and the new selected row so the highlight
                            // moves; clicking the row that is already selected skips this.
                            if (position != selectedPosition) {
                                notifyItemChanged(position);
                                notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                        }

                        // Sets the title, closes the menu, and reports both the index and the
                        // text.
                        tvMenuTitle.setText(arrayStr[selectedPosition]);
                        close();
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(selectedPosition, arrayStr[selectedPosition]);
                        }
                    }
                });
            }
        }

    }

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * The listener may be left unset; clicks then only update the view.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String value);
    }

    /**
     * Spaces the rows. Every row gets DIVIDER_HEIGHT below it, and the first row also gets half
     * the title height plus one divider above it, for example 20 + 6 = 26dp, so it starts below
     * the lower half of the title bar.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int dividerHeight = SizeUtils.Companion.dp2px(DropDownMenu.DIVIDER_HEIGHT);
            int firstDividerHeight = SizeUtils.Companion.dp2px((DropDownMenu.TITLE_BAR_HEIGHT / 2 + DIVIDER_HEIGHT));
            if (position == 0) {
                outRect.set(0, firstDividerHeight, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }
}
