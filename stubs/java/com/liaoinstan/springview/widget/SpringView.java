// Stand-in for SpringView 1.x (com.liaoinstan.springview.widget.SpringView), which no registry here serves: a
// layout around one content view that refreshes on a pull down past the header's limit (or on callFresh) and
// asks for more on a pull up, holding the header open until onFinishFreshAndLoad.
package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {
    /** onLoadmore has a default: some of the app's listeners only refresh. */
    public interface OnFreshListener {
        void onRefresh();

        /**
         * The real SpringView declares onLoadmore without a body, so every listener there must
         * implement both methods.
         */
        default void onLoadmore() {
        }
    }

    /**
     * This stub uses a fixed pull-up distance of 60 dp for load more, whereas the real SpringView
     * measures the pull against the limit height of its footer.
     */
    private static final int LOAD_MORE_LIMIT_DP = 60;

    private OnFreshListener listener;
    private BaseHeader header;
    private FrameLayout headerContainer;
    private View content;
    private boolean enable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private boolean pastLimit;
    private float downY;
    private float offset;
    private ValueAnimator animator;
    private final int touchSlop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeader(BaseHeader header) {
        if (headerContainer != null) {
            removeView(headerContainer);
        }
        this.header = header;
        headerContainer = new FrameLayout(getContext());
        View view = header.getView(LayoutInflater.from(getContext()), headerContainer);
        if (view != headerContainer && view.getParent() == null) {
            headerContainer.addView(view);
        }
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        requestLayout();
    }

    /** Starts a refresh as if the header had been pulled past its limit. */
    public void callFresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.onPreDrag(headerContainer);
            animateTo(header.getDragSpringHeight(headerContainer), null);
            header.onStartAnim();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void callFreshDelay(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                callFresh();
            }
        }, delay);
    }

    /** Ends a refresh or load: the content springs back and the header ends its animation. */
    public void onFinishFreshAndLoad() {
        if (!refreshing && !loading) {
            return;
        }
        final boolean wasRefreshing = refreshing;
        refreshing = false;
        loading = false;
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (wasRefreshing && header != null) {
                    header.onFinishAnim();
                }
            }
        });
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerContainer) {
                    content = getChildAt(i);
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    private void applyOffset() {
        View c = content();
        if (c != null) {
            c.setTranslationY(offset);
        }
        if (headerContainer != null) {
            headerContainer.setTranslationY(offset - headerContainer.getMeasuredHeight());
        }
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void animateTo(float target, AnimatorListenerAdapter end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(end);
        }
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        if (!enable || c == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && header != null && !c.canScrollVertically(-1))
                        || (dy < -touchSlop && listener != null && !c.canScrollVertically(1))) {
                    dragging = true;
                    pastLimit = false;
                    downY = ev.getY();
                    if (dy > 0) {
                        header.onPreDrag(headerContainer);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = (ev.getY() - downY) / 2;
                if (pulled > 0 && header != null) {
                    pulled = Math.min(pulled, header.getDragMaxHeight(headerContainer));
                    header.onDropAnim(headerContainer, (int) pulled);
                    boolean past = pulled >= header.getDragLimitHeight(headerContainer);
                    if (past != pastLimit) {
                        pastLimit = past;
                        header.onLimitDes(headerContainer, !past);
                    }
                }
                setOffset(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float density = getResources().getDisplayMetrics().density;
                if (offset > 0 && header != null && offset >= header.getDragLimitHeight(headerContainer)) {
                    refreshing = true;
                    animateTo(header.getDragSpringHeight(headerContainer), null);
                    header.onStartAnim();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (offset < 0 && -offset >= LOAD_MORE_LIMIT_DP * density && listener != null) {
                    loading = true;
                    animateTo(0, null);
                    listener.onLoadmore();
                } else {
                    animateTo(0, null);
                }
                return true;
            default:
                return true;
        }
    }
}
