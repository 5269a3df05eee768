/*
 * Shows the user's favourites as two swipeable pages, notes and topics, under a custom title bar
 * with one tab for each page. onCreate fills the pager with the two fragments and registers the
 * activity as its page listener. initTitleBar looks up the tab and back views and makes a tab
 * click jump to its page. onPageSelected then restyles both tabs for the page shown, using the tab
 * fields that initTitleBar set.
 */
package com.belvatia.ui.activity.note;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.fragment.NoteFavourateFragment;
import com.belvatia.ui.fragment.TopicFavourateFragment;
import com.belvatia.ui.fragment.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class FavourateActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    /**
     * Public so the ButterKnife binder can assign it directly.
     */
    @Bind(R.id.viewpager)
    public ViewPager mViewPager;

    private LinearLayout llNote;
    private TextView tvNoteButton;
    private View vNote;

    private LinearLayout llTopic;
    private TextView tvTopicButton;
    private View vTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourate);

        // The list order fixes the page positions: notes at 0 and topics at 1. The tab clicks and
        // onPageSelected rely on these same two indexes.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(NoteFavourateFragment.newInstance(""));
        fragmentList.add(TopicFavourateFragment.newInstance(""));
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // Only onPageSelected does anything. The scroll callbacks stay empty but are required by
        // the interface.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initTitleBar() {
        // The bar layout is placed first so the lookups below can find the tab and back views
        // inside it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_favourite);
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        llNote = (LinearLayout) findViewById(R.id.ll_note);
        tvNoteButton = (TextView) findViewById(R.id.tv_note);
        vNote = findViewById(R.id.v_note);
        llTopic = (LinearLayout) findViewById(R.id.ll_topic);
        tvTopicButton = (TextView) findViewById(R.id.tv_topic);
        vTopic = findViewById(R.id.v_topic);

        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        llTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the fixed colour 0xFF22A4FF and a visible underline, and the other
        // tab turns black with its underline hidden but still taking space. For example, swiping
        // to position 1 highlights the topic tab. Any position other than 0 or 1 leaves both tabs
        // as they are.
        if (position == 0){
            tvNoteButton.setTextColor(0xFF22A4FF);
            vNote.setVisibility(View.VISIBLE);
            tvTopicButton.setTextColor(getResources().getColor(R.color.black));
            vTopic.setVisibility(View.INVISIBLE);
        }else if(position == 1){
            tvNoteButton.setTextColor(getResources().getColor(R.color.black));
            vNote.setVisibility(View.INVISIBLE);
            tvTopicButton.setTextColor(0xFF22A4FF);
            vTopic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
