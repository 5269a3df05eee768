/*
 * Base fragment that keeps the host activity as mContext from onAttach onward. On creation it logs
 * the subclass's simple name under TAG. Subclasses use it for the no-network toast and the log
 * helpers.
 */
package com.belvatia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvatia.activity.R;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.ToastUtil;

public class BaseFragment extends Fragment {
    public static final String TAG = "fragment_name";
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logE(TAG, getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until the fragment is attached, so showNoNetwork needs an attached
        // fragment.
        this.mContext = activity;
    }

    public void showNoNetwork() {
        ToastUtil.showShort(mContext, R.string.network_invalid);
    }

    public void logE(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public void logD(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
