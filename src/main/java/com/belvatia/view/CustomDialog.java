/*
 * Builds a themed dialog from one fixed layout. The nested Builder collects a title, a message, a
 * custom view or a list of items, plus up to two buttons and their listeners, and create() copies
 * these into the layout's views. Nothing is read until create(), so setters may be called in any
 * order, and a later call to the same setter replaces the earlier value. create() hides the views
 * that have no data and shows only one of message, custom view or item list. It passes button and
 * item clicks to the caller's DialogInterface.OnClickListener together with the dialog itself.
 */
package com.belvatia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.utils.StringUtils;

public class CustomDialog extends Dialog {

	/**
	 * Every dialog, including each one built by create(), uses the CustomDialog style resource as
	 * its theme.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {

		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private String mTitle;
		private String mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		/**
		 * Called with the tapped item's position as its which argument, not with a button
		 * constant.
		 */
		private DialogInterface.OnClickListener mOnItemClickListener;
		private String[] mItems;

		public Builder(Context ctx) {
			mContext = ctx;
			// Kept so that setConentView(int) can inflate a layout id without a parent.
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * The resource-id overloads resolve the text at once through the context, so the id must
		 * exist or the lookup throws Resources.NotFoundException. The same holds for setMessage,
		 * setItems and the button setters that take an id.
		 */
		public Builder setTitle(int title) {
			mTitle = mContext.getText(title).toString();
			return this;
		}

		public Builder setItems(int itemsId,
				DialogInterface.OnClickListener listener) {
			mItems = mContext.getResources().getStringArray(itemsId);
			mOnItemClickListener = listener;
			return this;
		}

		public Builder setItems(String[] items,
				DialogInterface.OnClickListener listener) {
			mOnItemClickListener = listener;
			mItems = items;
			return this;
		}
		
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message).toString();
			return this;
		}

		public Builder setConentView(View contentView) {
			mContentView = contentView;
			return this;
		}
		public Builder setConentView(int contentView) {
			// Inflated with no parent, so the root's layout_ attributes are not applied. When
			// create() adds the view, the container gives it its default layout params.
			mContentView = mLayoutInflater.inflate(contentView,null);
			return this;
		}

		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = mContext.getText(textId).toString();
			mPositiveButtonListener = listener;

			return this;
		}

		public Builder setPositiveButton(String test,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = test;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = mContext.getText(textId).toString();
			mNegativeButtonListener = listener;

			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the builder fields as they stand at that moment.
		 */
		public CustomDialog create() {
			final CustomDialog customDialog = new CustomDialog(mContext);
			customDialog.setContentView(R.layout.view_dialog_custom);
			
			TextView tvTitle = ((TextView) customDialog
					.findViewById(R.id.tv_dialog_title));
			LinearLayout llContentView = ((LinearLayout) customDialog
					.findViewById(R.id.ll_dialog_content));
			LinearLayout llButton = ((LinearLayout) customDialog.findViewById(R.id.ll_dialog_buttons));
			final View divider = customDialog.findViewById(R.id.dialog_btn_divider);
			final TextView tvMessage = ((TextView) customDialog
					.findViewById(R.id.tv_dialog_message));
			Button btnPositive = ((Button) customDialog
					.findViewById(R.id.btn_dialog_positive));

			Button btnNegative = ((Button) customDialog
					.findViewById(R.id.btn_dialog_negative));

			// A null or empty title, as StringUtils.isEmpty judges it, removes the title view from
			// the layout entirely.
			if (!StringUtils.isEmpty(mTitle)) {
				tvTitle.setText(mTitle);
				
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(mPositiveButtonText)) {
				btnPositive.setText(mPositiveButtonText);
				// A button with text but no listener is still shown but gets no click handler, so
				// tapping it does nothing. Nothing here dismisses the dialog, so listeners have to
				// dismiss it themselves.
				if (mPositiveButtonListener != null) {
					btnPositive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener.onClick(customDialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				
				// The divider is hidden as soon as either button is missing, so it shows only
				// between two visible buttons.
				divider.setVisibility(View.GONE);
				btnPositive.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(mNegativeButtonText)) {
				btnNegative.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btnNegative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(customDialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				divider.setVisibility(View.GONE);
				btnNegative.setVisibility(View.GONE);
			}
			
			// Message takes precedence over a custom content view, which takes precedence over a list
			if(mMessage!=null){
				// The test is != null rather than isEmpty, so even an empty message wins, and a
				// content view or item list set alongside it is ignored.
				tvMessage.setText(mMessage);
			}else if (mContentView != null) {
				// Existing children of the content container are cleared, so the custom view
				// replaces whatever the layout placed there.
				llContentView.removeAllViews();
				llContentView.addView(mContentView);
			} else if (mItems != null) {
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.view_dialog_item, mItems);
				ListView listView = new ListView(mContext);
				listView.setAdapter(arrayAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// position is the zero-based index into mItems; for example, tapping the
						// third entry passes 2.
						mOnItemClickListener.onClick(customDialog, position);
						
					}
				});
				// In list mode the whole button row is hidden, even when button texts were set.
				llButton.setVisibility(View.GONE);
				llContentView.removeAllViews();
				// MATCH_PARENT width lets the list span the container, and WRAP_CONTENT height
				// sizes it to its entries.
				llContentView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			return customDialog;
		}
		
	}

}
