// Stand-in for Qiyu customer service (com.qiyukf.unicorn): the conversation screen, which here shows
// an empty conversation (no service can be reached to hold one).
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class ServiceMessageFragment extends Fragment {
    private static final String TITLE = "title";

    public static ServiceMessageFragment newInstance(String title) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView messages = new ListView(inflater.getContext());
        messages.setContentDescription(getArguments() == null ? null : getArguments().getString(TITLE));
        return messages;
    }
}
