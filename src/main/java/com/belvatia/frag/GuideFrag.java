package com.belvatia.frag;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.activity.R;

/**
 * The first-start guide of the old main screen; its start button tells the activity (an
 * OnArticleSelectedListener) that the guide has been read.
 */
public class GuideFrag extends Fragment {

    public interface OnArticleSelectedListener {
        void onArticleSelected();
    }

    private OnArticleSelectedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnArticleSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_guide, container, false);
        view.findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArticleSelected();
            }
        });
        return view;
    }
}
