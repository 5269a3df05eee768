/*
 * Checks each view moved to the scrap heap by whether its class name text contains one of three
 * item view names. The branches do nothing beyond a cast in the footer case.
 */
package com.belvatia.search;

import android.view.View;
import android.widget.AbsListView;

public class SearchRecycleListener implements AbsListView.RecyclerListener  {

	@Override
	public void onMovedToScrapHeap(View view) {
		if(view.getClass().toString().contains("TitleItemView")){

		}else if(view.getClass().toString().contains("FootItemView")){
			FootItemView mView = (FootItemView) view;
		}else if(view.getClass().toString().contains("TopicItemView")){

		}
	}

}
