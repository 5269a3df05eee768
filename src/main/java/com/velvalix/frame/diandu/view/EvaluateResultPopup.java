/*
 * Shows a list of EvaluateSentence items in a PopupWindow below an anchor view and reports show,
 * dismiss and item taps through Callback. The constructor builds the window, list adapter and
 * click handlers once. show toggles: it closes the popup if it is open, and otherwise sizes the
 * dialog to three quarters of the shorter screen side and places it under the anchor. updateData
 * swaps in new rows. setCallback must be called before the popup is shown, dismissed or tapped,
 * because those paths call the callback directly.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.adapter.EvaluateResultAdapter;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class EvaluateResultPopup {
    private Context context;
    private List<EvaluateSentence> evaluateList;

    private PopupWindow popupWindow;
    private RelativeLayout rootLayout;
    private LinearLayout dialogLayout;
    private RecyclerView recyclerView;

    private View contentView;
    private EvaluateResultAdapter adapter;

    private Callback callback;
    private int popupWidth;
    private int screenHeight;

    public EvaluateResultPopup(Context context, List<EvaluateSentence> evaluateList) {
        this.context = context;
        this.evaluateList = evaluateList;
        initPopup();
    }

    private void initPopup() {
        // Guards construction so the view tree, window and adapter are built once.
        if (popupWindow == null) {
            // Inflated with no parent, so the PopupWindow decides how this root is sized.
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_evaluate_result, null);
            rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root);
            dialogLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rclv_evaluate);

            // A tap on the root layout that no child consumes closes the popup.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The window is created focusable. A background drawable and outside-touchable are set
            // so that a touch outside the window dismisses it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Every dismissal reaches onDismissed: root taps, outside touches, dismiss,
            // dismissIfShowing and the toggle in show.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override

                public void onDismiss() {
                    callback.onDismissed();

                }
            });
            adapter = new EvaluateResultAdapter(evaluateList, context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // The adapter's item index is passed to onItemSelected unchanged.
            adapter.setListener(new EvaluateResultAdapter.OnResultItemClickListener() {
                @Override
                public void onItemClick(View view, int ix) {
                    callback.onItemSelected(ix);
                }
            });

            // Computed once at construction as the smaller screen side. Both 1080x2340 and
            // 2340x1080 give 1080, so the dialog width does not depend on orientation.
            popupWidth = DisplayUtils.getScreenWidth(context);
            screenHeight = DisplayUtils.getScreenHeight(context);
            popupWidth = screenHeight > popupWidth ? popupWidth : screenHeight;
        }
    }

    public void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View view) {
        // show acts as a toggle: calling it while the popup is visible closes it instead.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // onShown fires before the window is actually placed on screen.
            callback.onShown();
            ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
            // Three quarters of the shorter side, for example 3 * 1080 / 4 = 810 px.
            layoutParams.width = 3 * popupWidth / 4;
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialogLayout.setLayoutParams(layoutParams);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.CatalogPopMenuStyle);

            // From N on, the popup is placed by absolute screen coordinates at the anchor's bottom
            // edge, with x 0 at the screen's left. Older versions use a plain drop-down under the
            // anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //获取控件在屏幕中的位置

                int[] location = new int[2];

                view.getLocationOnScreen(location);

                //计算出View底部的位置
                int yOff = location[1] + view.getHeight();

                // Only on N_MR1 is the height capped to the space below the anchor. With an anchor
                // spanning 200 to 320 on a 2340 px screen, the height is 2340 - 320 = 2020.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    //高度限制为View底部到屏幕底部
                    popupWindow.setHeight(DisplayUtils.getScreenHeight(context) - yOff);

                }

                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, yOff);

            } else {

                //直接将PopupWindow展示在anchor view的正下方

                popupWindow.showAsDropDown(view);

            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the adapter's rows and redraws them all. The evaluateList field keeps the list
     * passed to the constructor.
     */
    public void updateData(List<EvaluateSentence> evaluateList) {
        adapter.setSentences(evaluateList);
        adapter.notifyDataSetChanged();

    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * All three methods are called from this class: onShown and onDismissed around the window's
     * lifetime, and onItemSelected with the tapped row's adapter index.
     */
    public interface Callback {
        void onShown();

        void onDismissed();

        void onItemSelected(int position);
    }
}
