/*
 * Shows the outcome of a word spelling practice as counts of right and wrong answers, taken from
 * submit data passed in the fragment arguments. onCreateView inflates the layout, binds views and
 * fills in the counts; tapping the confirm area calls back into the hosting practice activity and
 * closes the dialog. Lifecycle and click callbacks also forward to the Sensors Data auto-track
 * helper.
 */
package com.velvalix.frame.diandu.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.activity.PracticeWordActivity;
import com.velvalix.frame.diandu.bean.Spelldata;
import com.velvalix.frame.diandu.bean.WordPracticeSubmitData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import okhttp3.MediaType;

public class PracticeResultDialog extends DialogFragment implements View.OnClickListener {
	private WordPracticeSubmitData submitData;
	private TextView rightCountView;
	private TextView wrongCountView;
	private RelativeLayout confirmLayout;
	private int rightCount;
	private int wrongCount;

	static {
		MediaType.parse("application/json; charset=utf-8");
	}

	private void loadData() {
		// Requires arguments holding a WordPracticeSubmitData under submitData with a non-null
		// spell data list.
		submitData = (WordPracticeSubmitData) getArguments().getSerializable("submitData");
		countResults(submitData.getSpell_datas());
		// Each count is shown followed by a counting unit.
		rightCountView.setText(rightCount + "个");
		wrongCountView.setText(wrongCount + "个");
	}

	private void bindViews(View view) {
		confirmLayout = view.findViewById(R.id.dialog_comfirm);
		rightCountView = view.findViewById(R.id.tv_right);
		wrongCountView = view.findViewById(R.id.tv_wrong);
		confirmLayout.setOnClickListener(this);
		// Not cancelable, so back press and outside taps do nothing; only the confirm layout
		// closes the dialog.
		setCancelable(false);
	}

	private void countResults(List<Spelldata> spellDatas) {
		for (int i = 0; i < spellDatas.size(); i++) {
			// Flag 1 counts as right and any other flag as wrong, e.g. flags 1, 0, 1 give 2 right
			// and 1 wrong.
			if (spellDatas.get(i).getFlag() == 1) {
				rightCount++;
			} else {
				wrongCount++;
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_comfirm) {
			// The cast requires the host activity to be PracticeWordActivity; finishWithResult is
			// called before dismiss.
			PracticeWordActivity activity = (PracticeWordActivity) getActivity();
			activity.finishWithResult();
			dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.dialog_practice, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindViews(view);
		// bindViews must run first because loadData writes into the text views it looks up.
		loadData();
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
