package com.belvatia.view;

import android.app.Dialog;
import android.content.Context;

import com.belvatia.activity.R;

/**
 * The old screens' loading dialog: a spinner on its own, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
