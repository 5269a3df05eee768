/*
 * Builds a confirm-style dialog with an optional title, a message and up to two buttons. The
 * Builder collects texts and click listeners through chained setters. create then inflates the
 * dialog layout, fills its views and wires each button. Each button's listener receives the dialog
 * and the BUTTON_POSITIVE or BUTTON_NEGATIVE code. The dialog is returned, not shown, so the
 * caller must show it. Clicking a button does not dismiss the dialog here; a listener must do that
 * itself.
 */
package com.belvatia.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.utils.StringUtils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Holds the settings until create; every setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String mTitle;
        private String mMessage;

        private String mPositiveButtonText;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, inherited through
         * Dialog, so it is the same type as mOnItemClickListener.
         */
        private OnClickListener mPositiveButtonListener;

        private String mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;

        private DialogInterface.OnClickListener mOnItemClickListener;

        String selectedStr;

        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public Builder(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Resource ids are resolved at once with the builder's context, so the text is fixed
            // when this setter is called, not when create runs.
            this.mTitle = mContext.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.mMessage = mContext.getText(message).toString();
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.mPositiveButtonText = mContext.getText(textId).toString();
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String test, OnClickListener listener) {
            this.mPositiveButtonText = test;
            this.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.mNegativeButtonText = mContext.getText(textId).toString();
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Each create call makes a fresh dialog with the custom style, so one builder can
            // produce several dialogs with the same settings.
            final CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setContentView(R.layout.view_dialog_custom);

            TextView tvTitle = (TextView) customDialog.findViewById(R.id.tv_dialog_title);
            TextView tvMessage = (TextView) customDialog.findViewById(R.id.tv_dialog_message);
            Button btnPositive = (Button) customDialog.findViewById(R.id.btn_dialog_positive);
            Button btnNegative = (Button) customDialog.findViewById(R.id.btn_dialog_negative);

            // A null or empty title hides the title view with GONE, so it takes no space in the
            // layout.
            if (!StringUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            // set the positive button, if have a listener, add it
            if (!StringUtils.isEmpty(mPositiveButtonText)) {
                btnPositive.setText(mPositiveButtonText);
                // Without a listener the button still shows its text, but no click handler is
                // attached to it.
                if (mPositiveButtonListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Callers can tell the buttons apart by the which argument.
                            mPositiveButtonListener.onClick(customDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            // set the negative button, if have a listener, add it
            if (!StringUtils.isEmpty(mNegativeButtonText)) {
                // The negative listener is wired the same way as the positive one, reporting
                // BUTTON_NEGATIVE.
                btnNegative.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // Unlike the positive button, whose view stays as the layout defines it when its
                // text is empty, an empty negative text removes the button and leaves a
                // single-button dialog.
                btnNegative.setVisibility(View.GONE);
            }

            // The message is set even when none was given; TextView treats null as empty text.
            tvMessage.setText(mMessage);

            return customDialog;
        }
    }
}
