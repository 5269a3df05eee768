/*
 * The loading footer for paged lists. It inflates one footer view holding a loading row, an
 * end-of-data text and an error text, and setStatus picks which of them shows for each of the four
 * states. It starts Idle, with the whole footer hidden. The paging list views drive it from scroll
 * events and from their own setState calls.
 */
package com.belvatia.view.paginglistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class FooterView {
    public enum State {
        Idle, Loading, TheEnd, Error;
    }

    public State mState;
    Context mContext;

    LinearLayout loadingLl;
    TextView CompleteTv;
    TextView ErrorTv;

    View footerView;

    public FooterView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        footerView = LayoutInflater.from(mContext).inflate(R.layout.view_footer, null);
        loadingLl = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        CompleteTv = (TextView) footerView.findViewById(R.id.tv_load_complete);
        ErrorTv = (TextView) footerView.findViewById(R.id.tv_load_error);
        // mState is still null here, so this first call passes the same-state check and hides
        // everything.
        setStatus(State.Idle);
    }

    public State getState() {
        return mState;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setStatus(State state) {
        // Setting the current state again does nothing, so repeated calls from scroll events do
        // not re-apply visibility.
        if (mState != state) {
            mState = state;
            switch (state) {
                // Idle hides the footer view itself, not just its children, so the footer takes no
                // space.
                case Idle:
                    footerView.setVisibility(View.GONE);
                    loadingLl.setVisibility(View.GONE);
                    CompleteTv.setVisibility(View.GONE);
                    ErrorTv.setVisibility(View.GONE);
                    break;
                case Loading:
                    footerView.setVisibility(View.VISIBLE);
                    loadingLl.setVisibility(View.VISIBLE);
                    CompleteTv.setVisibility(View.GONE);
                    ErrorTv.setVisibility(View.GONE);
                    break;
                case TheEnd:
                    footerView.setVisibility(View.VISIBLE);
                    loadingLl.setVisibility(View.GONE);
                    CompleteTv.setVisibility(View.VISIBLE);
                    ErrorTv.setVisibility(View.GONE);
                    break;
                case Error:
                    footerView.setVisibility(View.VISIBLE);
                    loadingLl.setVisibility(View.GONE);
                    CompleteTv.setVisibility(View.GONE);
                    ErrorTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    footerView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
