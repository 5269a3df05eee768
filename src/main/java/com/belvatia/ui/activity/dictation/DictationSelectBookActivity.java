/*
 * Lets the user pick a dictation textbook from a three-column grid, filtered by a textbook edition
 * saved in preferences. The saved edition appears as the action bar's right-hand text. Tapping it
 * opens a list dialog, and choosing an entry saves the choice, relabels the text and reloads the
 * list. updateDataUI first reads the locally downloaded books for the edition. When the device is
 * offline, the request fails or the status is not success, it shows those local books, or a
 * network-error view with retry if there are none. On success, the server list is shown with the
 * local list passed alongside it.
 */
package com.belvatia.ui.activity.dictation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.belvatia.activity.R;
import com.belvatia.api.DictationApi;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.litepal.DictationBookLitepal;
import com.belvatia.model.response.DictationBookListResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationSelectBookAdapter;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;

import java.util.List;

public class DictationSelectBookActivity extends BaseActivity {
    
    public static final String TAG = "DictationSelectBookActivity";
	
	public static final String BOOK_EDITION = "教材版本";
	/**
	 * Preferences key under which the chosen edition name is stored and read back.
	 */
	public static final String BOOK_EDITION_CHOOSE = "切换教材版本";
	public static final String BOOK_TREM = "学期";
	public static final String BOOK_GRADE = "教材年级";

	private RecyclerView mSelectBookRV;
	private DictationSelectBookAdapter mAdapter;
	
	List<DictationBookLitepal> mLocalBookList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictation_select_book);
		setActionbarTitle("选择课本");
		// This array supplies the dialog entries, and its first element is the default edition.
		final String[] bookEditions = getResources().getStringArray(R.array.chinese_edtion_array);
		String edition = PreferencesUtils.getString(mContext, BOOK_EDITION_CHOOSE);
        // On first launch nothing is saved, so the first array entry is stored, and later reads of
        // the key then find a value.
        if(StringUtils.isEmpty(edition)){
            edition=bookEditions[0];
            PreferencesUtils.putString(mContext, BOOK_EDITION_CHOOSE,edition);
        }
		setRightText(edition);
		setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnOperItemClickL mOnOperItemClickL = new OnOperItemClickL() {
				    @Override
				    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				    	// position indexes the same array handed to the dialog, so it maps
				    	// straight back to the chosen edition name.
				    	PreferencesUtils.putString(mContext,BOOK_EDITION_CHOOSE,bookEditions[position] );
				    	setRightText(bookEditions[position]);
				    	// The loading view is shown first. Every branch of updateDataUI later
				    	// replaces it with content, an empty view or the network view.
				    	getStatusManager().showLoading();
				    	updateDataUI();
				    }
				};
				// The dialog marks the saved edition as selected, falling back to the first array
				// entry.
				DialogFactory.createListDialog(mContext, "选择教材版本", bookEditions, PreferencesUtils.getString(mContext,BOOK_EDITION_CHOOSE, bookEditions[0]), mOnOperItemClickL).show();
			}
		});
		mSelectBookRV = (RecyclerView) findViewById(R.id.rv_dictation_select_book);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
		mSelectBookRV.setLayoutManager(gridLayoutManager);
		updateDataUI();
	}

	private void updateDataUI() {
		// The hard-coded default is used only when the key is missing, which onCreate normally
		// prevents.
		String bookEdition = PreferencesUtils.getString(mContext, BOOK_EDITION_CHOOSE, "人教版");
		// The local list is read before the connectivity check so that the offline branch and both
		// network callbacks can fall back on it. The callbacks read this field when they run.
		mLocalBookList = DictationDbUtils.getDownloadBooks(mContext,bookEdition);
		if (!NetWorkUtils.isConnected(mContext)) {
            if (mLocalBookList.isEmpty()) {
                 //显示断网或异常
                getStatusManager().showNetwork(getOnRetryClickListener());
            }else{
            	getStatusManager().showContent();
            	mAdapter = new DictationSelectBookAdapter(mContext,mLocalBookList);
                mSelectBookRV.setAdapter(mAdapter);
            }
        }else{
        	// The request reads the same preference key again, so it asks for the same edition as
        	// bookEdition.
        	GsonRequest gsonRequest = DictationApi.getAllBook(PreferencesUtils.getString(mContext, BOOK_EDITION_CHOOSE, "人教版"));
    		VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<DictationBookListResponse>() {
    			@Override
                public void onResponse(DictationBookListResponse response) {
                    logE(activityName, response.status);
                    // Any status other than "success" takes the same fallback as a network error.
                    if (StringUtils.isEquals(response.status, "success")) {
                        // A successful but empty reply shows the empty-state image even when local
                        // books exist.
                        if (response.data.isEmpty()) {
                            getStatusManager().showEmpty(R.drawable.no_book_result_pic, "老师们正在准备课本，请耐心等待哦");
                        } else {
                        	getStatusManager().showContent();
                        	// This adapter receives both the server list and the local list, while
                        	// the fallback paths pass only the local list.
                        	mAdapter = new DictationSelectBookAdapter(mContext,response.data,mLocalBookList);
                            mSelectBookRV.setAdapter(mAdapter);
                        }
                    } else {
						//显示断网或异常
					   if (mLocalBookList.isEmpty()) {
						   getStatusManager().showNetwork(getOnRetryClickListener());
					   }else{
						   getStatusManager().showContent();
						   mAdapter = new DictationSelectBookAdapter(mContext,mLocalBookList);
						   mSelectBookRV.setAdapter(mAdapter);
					   }
						
					}
                }
            }, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					//显示断网或异常
                   if (mLocalBookList.isEmpty()) {
                	   // A transport error is handled exactly like a non-success status: local
                	   // books if any, otherwise the retry view.
                	   getStatusManager().showNetwork(getOnRetryClickListener());
				   }else{
					   getStatusManager().showContent();
					   mAdapter = new DictationSelectBookAdapter(mContext,mLocalBookList);
					   mSelectBookRV.setAdapter(mAdapter);
				   }
				}
			});
        }
	}

	/**
	 * Each retry shows loading and reruns the whole load, including the local read and the
	 * connectivity check.
	 */
	private View.OnClickListener getOnRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatusManager().showLoading();
                updateDataUI();
            }
        };
    }
	
    /**
     * The context is cast to Activity, so callers must pass an Activity: any other Context throws
     * ClassCastException.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DictationSelectBookActivity.class);
        ((Activity) context).startActivity(intent);
    }
}
