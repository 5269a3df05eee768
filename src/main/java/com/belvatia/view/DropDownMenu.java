/*
 * Builds a drop-down picker in code: a rounded title bar with a text and an arrow, stacked over a
 * list of string options that slides down from behind it. A tap on the title toggles the menu open
 * or closed, and that toggle state lives in the title view's tag. Separately, isExpanded tracks
 * whether the whole view should measure tall enough to show the list. animate runs the slide and
 * the arrow rotation, setting isExpanded when an opening slide starts and clearing it when a
 * closing slide ends. setMenuList loads the options, and picking one updates the title, closes the
 * menu and informs the listener.
 */
package com.belvatia.view;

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
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ScreenUtils;

public class DropDownMenu extends FrameLayout {

    /**
     * Slide length in milliseconds for the list; the arrow rotation keeps the animator's default
     * duration.
     */
    public static final int DEFAULT_DURATION = 200;
    /**
     * Height in dp shared by the title bar and every list item.
     */
    public static final int TITLE_BAR_HEIGHT = 40;
    /**
     * Gap in dp left below each list item.
     */
    public static final int DIVIDER_HEIGHT = 6;
    public static final int TEXT_SIZE = 16;

    private FrameLayout flMenuTitle;
    private TextView tvMenuTitle;
    private ImageView ivArrow;
    private RecyclerView recyclerView;
    private DropDownMenuAdapter dropDownMenuAdapter;

    private Context mContext;
    private ObjectAnimator animator;
    private ObjectAnimator arrowAnimator;

    //status
    public static final int CLOSE = 0;
    public static final int EXPANDED = 1;
    /**
     * Holds CLOSE or EXPANDED; onMeasure reads it to decide whether the list's height counts.
     */
    private int isExpanded;

    private String menuTitle;
    private String[] menuArray;
    private OnItemSelectedListener onItemSelectedListener;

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
        // The title bar is built first but added after the content, so FrameLayout draws it on top
        // and the list can slide out from under it.
        flMenuTitle = new FrameLayout(mContext);
        flMenuTitle.setBackgroundResource(R.drawable.bg_round_blue);
        flMenuTitle.setOnClickListener(getOnMenuClickListener());
        FrameLayout.LayoutParams flTitleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, TITLE_BAR_HEIGHT));
        int margin = ScreenUtils.dpToPxInt(mContext, 3);
        flTitleLayoutParams.leftMargin = margin;
        flTitleLayoutParams.rightMargin = margin;

        tvMenuTitle = new TextView(mContext);
        tvMenuTitle.setTextColor(Color.WHITE);
        tvMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        CommonUtil.exchangeFont(mContext, tvMenuTitle);
        FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLayoutParams.gravity = Gravity.CENTER;
        ivArrow = new ImageView(mContext);
        ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_down));
        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowLayoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 26);
        flMenuTitle.addView(tvMenuTitle, tvLayoutParams);
        flMenuTitle.addView(ivArrow, arrowLayoutParams);

        FrameLayout flContent = new FrameLayout(mContext);
        FrameLayout.LayoutParams flContentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Content starts 20dp down. With the first item's extra 26dp top offset from
        // DividerItemDecoration, the first option begins at 46dp, just below the 40dp title bar.
        flContentLayoutParams.setMargins(0, ScreenUtils.dpToPxInt(mContext, 20), 0, 0);
        recyclerView = new RecyclerView(mContext);
        recyclerView.setBackgroundResource(R.drawable.bg_shadow);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        dropDownMenuAdapter = new DropDownMenuAdapter(mContext);
        recyclerView.setAdapter(dropDownMenuAdapter);
        // INVISIBLE, not GONE, keeps the list measured and laid out while closed, so animate can
        // read its height as the slide distance.
        recyclerView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams rvLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flContent.addView(recyclerView, rvLayoutParams);
        addView(flContent, flContentLayoutParams);
        addView(flMenuTitle, flTitleLayoutParams);
        isExpanded = CLOSE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in full first; the override only trims this view's own height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Expanded keeps the full height from super, covering the title bar and the list; the
        // closed branch trims it to the title bar.
        if (isExpanded == EXPANDED) {
            setMeasuredDimension(width, getMeasuredHeight());
        } else if (isExpanded == CLOSE) {
            // collapsed: only the title bar takes space
            setMeasuredDimension(width, flMenuTitle.getMeasuredHeight());
        }
    }

    private View.OnClickListener getOnMenuClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing tag means the menu has never been opened, so the first tap opens it.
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
        // The tag flips at once, before the slide runs, so a second tap during the slide reverses
        // it.
        flMenuTitle.setTag(true);
        animate(true);
    }

    private void close() {
        flMenuTitle.setTag(false);
        animate(false);
    }

    /**
     * Opening (state true) rotates the arrow from 0 to 180 degrees and slides the list from minus
     * its height to 0. For a 300px list, translationY goes from -300 to 0. Closing rotates from
     * 180 to 360, which looks the same as 0, so the arrow keeps turning one way while the list
     * slides back up.
     */
    private void animate(final boolean state) {

        float startAngle;
        float endAngle;
        float startY;
        float endY;
        if (state) {
            startAngle = 0;
            endAngle = 180;
            startY = -recyclerView.getHeight();
            endY = 0;
        } else {
            startAngle = 180;
            endAngle = 360;
            startY = 0;
            endY = -recyclerView.getHeight();
        }
        // Any running slide or rotation is cancelled first, so a quick second tap never leaves two
        // animators driving the same property.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator = null;
        }

        arrowAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", startAngle, endAngle);
        arrowAnimator.start();

        animator = ObjectAnimator.ofFloat(recyclerView, "translationY", startY, endY)
                .setDuration(DEFAULT_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing shrinks the view and hides the list only after the slide ends, so the
                // list stays visible while it moves up.
                if (!state) {
                    isExpanded = CLOSE;
                    requestLayout();
                    recyclerView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Opening grows the view and shows the list as the slide starts, so there is room
                // for the list before it comes into view.
                if (state) {
                    isExpanded = EXPANDED;
                    requestLayout();
                    recyclerView.setVisibility(VISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * Loads options from a string-array resource, shows menuTitle and marks the option equal to it
     * as selected. For options {A, B, C} and title B, position 1 is selected. A title matching no
     * option leaves position 0 selected, while the title still shows the given text.
     */
    public void setMenuList(@ArrayRes int menuArrayRes, String menuTitle) {
        menuArray = this.getResources().getStringArray(menuArrayRes);
        this.menuTitle = menuTitle;
        tvMenuTitle.setText(menuTitle);
        int position = 0;
        for (int i = 0; i < menuArray.length; i++) {
            if (TextUtils.equals(menuArray[i], menuTitle)) {
                position = i;
                break;
            }
        }
        if (dropDownMenuAdapter != null) {
            dropDownMenuAdapter.setData(menuArray, position);
        }
    }

    /**
     * Feeds the option strings to the list and keeps which one is selected. Its holders use
     * tvMenuTitle, close() and onItemSelectedListener of the enclosing menu.
     */
    class DropDownMenuAdapter extends RecyclerView.Adapter {

        private String[] arrayStr;
        private Context context;
        /**
         * Index into arrayStr of the highlighted option.
         */
        private int selectedPosition = 0;

        DropDownMenuAdapter(Context context) {
            this.context = context;
        }

        public void setData(String[] arrayStr, int selectedPosition) {
            this.arrayStr = arrayStr;
            this.selectedPosition = selectedPosition;
            // A full refresh, because both the array and the selection may have changed.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, TITLE_BAR_HEIGHT));
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.selector_drop_down_item);
            CommonUtil.exchangeFont(context, textView);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.textView.setText(arrayStr[position]);
            // The selected row gets white text and the selected state; the others get a fixed blue
            // text, so the chosen row stands out.
            if (position == selectedPosition) {
                itemViewHolder.textView.setTextColor(Color.WHITE);
                itemViewHolder.textView.setSelected(true);
            } else {
                itemViewHolder.textView.setTextColor(Color.parseColor("#00aceb"));
                itemViewHolder.textView.setSelected(false);
            }
            // The position goes in the tag because each holder's click listener is set once and
            // must learn which row it was last bound to.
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
                            // Both the new and the old row are rebound so their colours swap.
                            // Nothing is rebound when the same row is picked again.
                            if (position != selectedPosition) {
                                notifyItemChanged(position);
                                notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                        }
                        // The title, the close and the listener all read selectedPosition, so it
                        // must be assigned before these lines.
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

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Called after a tap with the chosen index and its text.
     */
    public interface OnItemSelectedListener {

        void onItemSelected(int position, String string);
    }

    /**
     * Spaces the items: each gets DIVIDER_HEIGHT below it. The first also gets TITLE_BAR_HEIGHT
     * minus 14, so 26dp, above it, so the list starts under the overlapping title bar.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int dividerHeight = ScreenUtils.dpToPxInt(mContext, DIVIDER_HEIGHT);
            int firstDividerHeight = ScreenUtils.dpToPxInt(mContext, TITLE_BAR_HEIGHT - 14);
            if (position == 0) {
                outRect.set(0, firstDividerHeight, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }


}
