/*
 * Confirmation dialog with optional title, message and tip plus commit and cancel buttons whose
 * clicks go to a ConfirmListener. Texts are kept in fields by setTexts and copied into the views
 * by refreshViews, either when the views are bound in onCreateView or at once if they already
 * exist, so setTexts may come before or after showing. The dialog is not cancelable and is sized
 * to 85% of the screen width in onStart.
 */
package com.velvalix.frame.diandu.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvalix.frame.diandu.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import dev.tools.core.util.text.StringUtils;

public class WordPracticeConfirmDialog extends DialogFragment implements View.OnClickListener {
	private TextView messageView;
	private TextView tipView;
	private TextView commitButton;
	private TextView cancelButton;
	private String messageText;
	private String commitText;
	private String cancelText;
	/**
	 * May be null, in which case button clicks do nothing but tracking.
	 */
	private ConfirmListener listener;
	private TextView titleView;
	private String titleText;
	private String tipText;

	/**
	 * A null or empty title, message or tip hides its view; button texts are set as given, even
	 * when null.
	 */
	private void refreshViews() {
		if (StringUtils.isEmpty(titleText)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
		if (StringUtils.isEmpty(messageText)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		}
		if (StringUtils.isEmpty(tipText)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(tipText);
		}
		commitButton.setText(commitText);
		cancelButton.setText(cancelText);
	}

	private void bindViews(View view) {
		commitButton = view.findViewById(R.id.tv_commit);
		cancelButton = view.findViewById(R.id.tv_cancle);
		messageView = view.findViewById(R.id.tv_message);
		titleView = view.findViewById(R.id.tv_title);
		tipView = view.findViewById(R.id.tv_tip);
		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Applies texts stored by setTexts before the views existed.
		refreshViews();
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public void setTexts(String title, String message, String tip, String commit, String cancel) {
		titleText = title;
		messageText = message;
		tipText = tip;
		commitText = commit;
		cancelText = cancel;
		// Views exist only after onCreateView
		if (commitButton != null) {
			refreshViews();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Neither button dismisses the dialog here; closing is left to the listener.
		if (view.getId() == R.id.tv_commit) {
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (view.getId() == R.id.tv_cancle) {
			if (listener != null) {
				listener.onCancel();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style is set in onCreate so it applies when the dialog is created.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_word_practice, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindViews(view);
		// Back press and outside taps are ignored, so only the two buttons react.
		setCancelable(false);
		return view;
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

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Window window = dialog.getWindow();
			// E.g. a 1080 px wide display gives a 918 px wide window; the height wraps the
			// content.
			window.setLayout((int) (0.85 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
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

	/**
	 * Implemented by the caller: onConfirm for the commit button, onCancel for the cancel button.
	 */
	public interface ConfirmListener {
		void onCancel();

		void onConfirm();
	}
}
