/*
 * Asks the user whether to keep playing video off Wi-Fi and reports the choice over the default
 * EventBus as a WifiStateChangeEvent: code 1 for continue, code 2 for the cancel button or a
 * back-press cancel. Continuing with the checkbox ticked also stores false under
 * pref_show_wifi_tip through NetworkUtil. Texts are set in code and the window is sized in
 * onStart; lifecycle and click callbacks forward to the Sensors Data helper.
 */
package com.velvalix.frame.diandu.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.event.WifiStateChangeEvent;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class WifiTipDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView contentView;
	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;
	private CheckBox dontAskCheckBox;

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox state is only read when confirm is tapped; a change here is just tracked.
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			// dismiss does not trigger onCancel, so this path posts code 2 exactly once.
			EventBus.getDefault().post(new WifiStateChangeEvent(2));
			dismiss();
		} else if (v.getId() == R.id.confirm) {
			// The preference is written only on confirm, so ticking the box then cancelling leaves
			// it unchanged.
			if (dontAskCheckBox.isChecked()) {
				NetworkUtil.putBoolean(getActivity(), "pref_show_wifi_tip", false);
			}
			EventBus.getDefault().post(new WifiStateChangeEvent(1));
			dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_wifi_tip, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindViews(view);
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the dialog is cancelled, e.g. by back press, so that exit reports the same
		// code as the cancel button.
		super.onCancel(dialog);
		EventBus.getDefault().post(new WifiStateChangeEvent(2));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog gets 80% of the screen width, e.g. 1080 px gives 864 px, and wraps its height.
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setLayout((int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	private void bindViews(View view) {
		LinearLayout root = view.findViewById(R.id.ll_root);
		contentView = view.findViewById(R.id.tv_content);
		cancelView = view.findViewById(R.id.cancel);
		confirmView = view.findViewById(R.id.confirm);
		titleView = view.findViewById(R.id.title);
		dontAskCheckBox = view.findViewById(R.id.cb_issele);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		dontAskCheckBox.setOnCheckedChangeListener(this);
		// Outside taps do nothing, but the dialog stays cancelable, so back press still reaches
		// onCancel.
		getDialog().setCanceledOnTouchOutside(false);
		// Title, prompt, checkbox and button texts are set here, replacing whatever the layout
		// defines.
		titleView.setText("温馨提示");
		contentView.setText("非Wi-Fi环境下播放视频，将消耗您的手机流量，是否继续?");
		dontAskCheckBox.setText("下次不再提示，直接播放");
		confirmView.setText("继续");
		cancelView.setText("取消");
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
