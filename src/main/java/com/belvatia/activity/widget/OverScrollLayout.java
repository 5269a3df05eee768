/*
 * Adds a rubber-band drag to a single RecyclerView or NestedScrollView child. When the child is
 * already at its top and the finger moves down, or at its bottom and the finger moves up, the
 * touch is taken from the child and this layout's own content is scrolled by a damped amount.
 * onInterceptTouchEvent records where the finger went down and uses the at-top and at-bottom
 * checks to decide when to take over. onTouchEvent then moves the content with scrollTo and, on
 * release, starts a Scroller that computeScroll steps back to the starting offset. An optional
 * listener hears each drag step and the release.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * Holds at most one child, checked after inflation. Only a RecyclerView or NestedScrollView child
 * is tracked; any other kind leaves both references null, so no drag is ever intercepted.
 */
public class OverScrollLayout extends LinearLayout {

    /**
     * Set from the single child in onFinishInflate. At most one of the two is non-null, and that
     * one decides which edge checks the touch code uses.
     */
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    /**
     * Drives the spring-back; computeScroll applies its current Y to this layout's own scroll
     * position.
     */
    private Scroller scroller;

    // 按下的id
    private int activePointerId;
    //按下时的y坐标
    private int downY;
    // 按下时recycler的scrollY值
    private int downScrollY;
    // 释放回弹时，recycler的scrollY
    private int releaseScrollY;
    //监听器
    private OnOverScrollListener scrollListener;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);

    }

    /**
     * Counts as the bottom when the view cannot scroll any further down. A null view
     * gives false.
     */
    public boolean isNestedAtBottom(NestedScrollView nestedScrollView) {
        if (nestedScrollView != null) {
            return !nestedScrollView.canScrollVertically(1);
        }
        return false;
    }

    /**
     * Top means a scroll offset of exactly 0, judged from getScrollY rather than
     * canScrollVertically(-1); a null view gives false.
     */
    public boolean isNestedAtTop(NestedScrollView nestedScrollView) {
        if (nestedScrollView != null) {
            return nestedScrollView.getScrollY() == 0;
        }
        return false;
    }

    //回弹动画未结束时，持续滚动到Scroller的当前位置
    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the animation from startScroll has ended or been
        // aborted, which stops the postInvalidate loop that brings this method back each frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //如果有子View大于一个，抛异常
        if (getChildCount() > 1) {
            throw new RuntimeException(OverScrollLayout.class.getSimpleName() + "只能有一个子控件");
        }
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
        }else if (child instanceof NestedScrollView) {
            nestedScrollView = (NestedScrollView) child;
        }
        child.bringToFront();
    }

    /**
     * 拦截触摸事件，子视图滚动到顶部时拦截下拉，滚动到底部时拦截上拉
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY is stored here and read again by onTouchEvent, so a drag's distance is
                // measured from where the finger went down over the child, not from where
                // interception began.
                downY = curY;
                break;

            case MotionEvent.ACTION_MOVE:
                // The id of the first pointer is kept for onTouchEvent, which ignores move events
                // whose pointer does not match it.
                activePointerId = ev.getPointerId(0);
                if (recyclerView != null) {
                    // 下拉
                    if (curY - downY > 0 && isRecyclerAtTop(recyclerView)) {
                        // Returning true for one move makes the framework cancel the child's
                        // gesture and route the rest of the events to onTouchEvent; e.g. downY 200
                        // and curY 230 with the list at its top gives curY - downY = 30 > 0, so
                        // the drag is taken over.
                        intercept = true;
                    }
                    // 上拉
                    if (curY - downY < 0 && isRecyclerAtBottom(recyclerView)) {
                        intercept = true;
                    }
                } else if(nestedScrollView != null) {
                    if (curY - downY > 0 && isNestedAtTop(nestedScrollView)) {
                        intercept = true;
                    }
                    if (curY - downY < 0 && isNestedAtBottom(nestedScrollView)) {
                        intercept = true;
                    }
                }
                break;
        }
        return intercept;
    }

    /**
     * 设置子视图大小为自己的大小
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (recyclerView != null){
            // The child always fills this layout from (0, 0), whatever the padding or orientation;
            // the over-scroll moves it by scrolling this layout, not by laying it out again.
            recyclerView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }else if(nestedScrollView != null) {
            nestedScrollView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * 触摸事件，主要计算滑动偏移量
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the child did not consume the down event; otherwise
                // downScrollY keeps its earlier value, which is 0 until first set.
                downScrollY = getScrollY();
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerId = ev.getPointerId(ev.getActionIndex());
                if (pointerId == activePointerId) {
                    // A new drag during the spring-back stops the animation, so the position
                    // follows the finger instead.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // Only 40% of the finger travel is applied: moving 100 px down gives dy = -40
                    // and shifts the content 40 px down. Positive dy (pulling up) shifts it up
                    // the same way.
                    float dy = (downY - curY) * 0.4f;//下拉阻力
                    if (dy != 0) {
                        // scrollTo sets an absolute offset rather than adding to the current one,
                        // so each move recomputes the whole displacement from downY.
                        scrollTo(0, (int) dy);

                        if (scrollListener != null) {
                            scrollListener.onOverScroll(dy);
                        }
                    }
                }
                postInvalidate();
                // Every move is consumed, even one whose pointer id does not match.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // startScroll begins at the release offset and moves by -dy, so it ends at
                // downScrollY; e.g. downScrollY 0 and a release at -40 gives dy -40 and an
                // animation from -40 back to 0 over 1000 ms, stepped by computeScroll.
                releaseScrollY = getScrollY();
                int dy = releaseScrollY - downScrollY;
                scroller.startScroll(0, releaseScrollY, 0, -dy, 1000);
                if (scrollListener != null) {
                    // Reports the same 1000 ms duration that was passed to startScroll.
                    scrollListener.onOverScrollRelease(1000);
                }
                break;
        }
        postInvalidate();
        return true;
    }

    /**
     * 获取item的顶部decor距离
     */
    private int getDecorInsetTop(RecyclerView.LayoutParams layoutParams) {
        try {
            // Reads RecyclerView's private decor-insets rect through reflection. Any failure, a
            // missing field or a null rect included, is printed and yields 0.
            Field mDecorInsets = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            mDecorInsets.setAccessible(true);

            Rect decorInsets = (Rect) mDecorInsets.get(layoutParams);
            return decorInsets.top;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断是否滚动到顶部
     */
    public boolean isRecyclerAtTop(RecyclerView recyclerView) {
        // A missing layout manager or an empty adapter counts as top, so a downward drag over an
        // empty list still over-scrolls. Layout managers other than LinearLayoutManager and its
        // subclasses give false.
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager == null) {
                return true;
            }
            if (manager.getItemCount() == 0) {
                return true;
            }
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) manager;

                int offset = 0;
                if (recyclerView.getChildCount() > 0) {
                    View firstVisChild = recyclerView.getChildAt(0);
                    // When the first laid-out child is at least as tall as the list, its position
                    // cannot show the top, so the list's own upward scrollability decides.
                    if (firstVisChild != null && firstVisChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        return !recyclerView.canScrollVertically(-1);
                    }

                    View v = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                    // offset is the first child's distance from the list's content top after
                    // removing its margin, its item-decoration inset and the list's top padding;
                    // e.g. top 24, topMargin 8, decoration inset 16 and padding 0 give 0, meaning
                    // flush with the top.
                    offset = v.getTop() - lp.topMargin - getDecorInsetTop(lp) - recyclerView.getPaddingTop();
                }

                // 第一个条目的索引为0,并且视图第一个条目和recyclerView的顶部间距为0
                return linearManager.findFirstCompletelyVisibleItemPosition() < 1 && offset == 0;
            }
        }

        return false;
    }

    /**
     * 判断是否滚动到底部
     */
    public boolean isRecyclerAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Unlike the top check, no manager or no items counts as not at bottom, so an empty
            // list over-scrolls only when dragged down.
            if (manager == null) {
                return false;
            }
            if (manager.getItemCount() == 0) {
                return false;
            }
            int count = manager.getItemCount();
            if (manager instanceof LinearLayoutManager) {
                // Looks at the last laid-out child; an item at least as tall as the list defers to
                // canScrollVertically(1), for the same reason as in the top check.
                View lastVisChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (lastVisChild != null) {
                    if (lastVisChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        return !recyclerView.canScrollVertically(1);
                    }
                }

                LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                // At bottom only when the adapter's last position is completely visible; a last
                // item that is partly cut off gives false.
                return linearManager.findLastCompletelyVisibleItemPosition() == count - 1;
            } else if (manager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                // Passing null lets the manager allocate one entry per span. The list is at bottom
                // if any span's last completely visible item is the adapter's last, e.g. count 20
                // with spans reporting {18, 19}.
                int[] position = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int lastCount = count - 1;
                for (int pos : position) {
                    if (pos == lastCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setScrollListener(OnOverScrollListener listener) {
        // May be null; each callback site checks for null first.
        this.scrollListener = listener;
    }

    /**
     * 下拉回弹监听器
     */
    public interface OnOverScrollListener {

        /**
         * 开始滑动时回调
         * @param dy 滑动偏移量
         */
        public void onOverScroll(float dy);

        /**
         * 释放并且开始回弹时回调
         * @param duration 回弹动画时长
         */
        public void onOverScrollRelease(int duration);

    }

}
