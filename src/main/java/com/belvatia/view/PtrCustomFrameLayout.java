/*
 * A pull-to-refresh frame that every constructor sets up the same way, with a red MaterialHeader
 * and fixed timings. initViews builds the header, pads it by 15dp on top and 10dp below, links it
 * back to this frame, and then sets resistance and durations in milliseconds. Last, it installs
 * the header both as the header view and as a UI handler, so the header reacts to pull and refresh
 * state.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvatia.utils.ScreenUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class PtrCustomFrameLayout extends PtrFrameLayout {

    private MaterialHeader header;
    Context context;
    public PtrCustomFrameLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PtrCustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        header = new MaterialHeader(context);
        // A single colour, opaque red, given as ARGB.
        header.setColorSchemeColors(new int[] { 0xFFFF0000 });
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, (int)ScreenUtils.dpToPx(context, 15F), 0, (int)ScreenUtils.dpToPx(context, 10F));
        // The header gets a reference to this frame before it is installed below.
        header.setPtrFrameLayout(this);

        setResistance(3f);
//        最短的刷新显示时间
        setLoadingMinTime(1000);
//        Duration to close the header
        setDurationToClose(100);
//        Duration to close the header after refreshing
        setDurationToCloseHeader(1000);
//        不需要下拉后松开才开始刷新
        setPullToRefresh(false);
//        刷新时保持标题
        setKeepHeaderWhenRefresh(true);

        // Installing it as a UI handler as well as the header view lets it follow pull progress,
        // not just sit at the top.
        setHeaderView(header);
        addPtrUIHandler(header);
    }
    /**
     * Returns the same header instance that initViews installed.
     */
    public MaterialHeader getHeader() {
        return this.header;
    }

    /**
     * Declares two no-argument callbacks, one for preparing the refresh UI and one for resetting
     * it.
     */
    public interface PtrOnRefreshListener {
        public void onUIRefreshPrepare();

        public void onUIReset();
    }
}
