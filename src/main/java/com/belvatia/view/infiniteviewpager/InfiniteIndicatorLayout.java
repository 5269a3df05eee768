/*
 * Hosts an inner ViewPager whose adapter shows the added slides' views in list order. A runnable
 * that reposts itself turns the pager one page forward every 4000 ms, wrapping from the last slide
 * to the first. Touches can pause and restart it, and detaching from the window removes it.
 */
package com.belvatia.view.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvatia.view.infiniteviewpager.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The old index's banner: a pager of the slides added to it, which turns to the next slide (after the last,
 * the first) every few seconds once auto scroll is started; a finger on it holds the turning when asked to.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    private static final long INTERVAL = 4000;
    /**
     * Shared with the adapter, which reads its size and views; addSlider notifies the adapter
     * after each add.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPager mPager;
    private boolean mStopScrollWhenTouch;
    /**
     * Set only by startAutoScroll and never cleared, so touches can restart the turning only after
     * it has been started.
     */
    private boolean mAutoScroll;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo: with 3 slides, page 2 goes to (2 + 1) % 3 = 0.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size());
            postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each slide's view joins the pager on demand and leaves again in destroyItem; the
                // view itself is the page key, matched by identity.
                View v = mSliders.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first stops a second start from running two loops; with no slides nothing is
        // posted.
        removeCallbacks(mTurn);
        if (!mSliders.isEmpty()) postDelayed(mTurn, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch && mAutoScroll) {
            // A press drops the pending turn; release or cancel restarts it with a full interval
            // from that moment.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mTurn);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this the turning stays stopped until startAutoScroll runs or a touch restarts it.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
