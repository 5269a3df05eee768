/*
 * Shows a list of knowledge items passed in through the intent and opens the tapped item's url in
 * the module's web view. start copies the list and passes the title and mode as extras. onCreate
 * reads them back, hands the mode to the adapter, and maps a tapped position back into the same
 * list.
 */
package com.velvalix.frame.diandu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.SdkNavigator;
import com.velvalix.frame.diandu.adapter.KnowledgeAdapter;
import com.velvalix.frame.diandu.bean.Knowledges;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a page's knowledge videos; a tap opens the video's page.
 */
public class MathVideoListActivity extends BaseAppCompatActivity {

    public static void start(Activity activity, List<Knowledges> knowledges, String title, int mode) {
        Intent intent = new Intent(activity, MathVideoListActivity.class);
        // Copied into an ArrayList so the list travels as a Serializable extra; each Knowledges
        // must therefore be serializable for the intent to be written.
        intent.putExtra("knowledges", new ArrayList<>(knowledges));
        intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_video_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        Serializable extra = getIntent().getSerializableExtra("knowledges");
        // A missing extra gives an empty list rather than a null one, so the click handler and
        // adapter always have a list.
        final List<Knowledges> knowledges = extra != null ? (List<Knowledges>) extra : new ArrayList<Knowledges>();
        RecyclerView list = findViewById(R.id.rclv_videos);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Mode falls back to 0 when the caller set none.
        KnowledgeAdapter adapter = new KnowledgeAdapter(this, getIntent().getIntExtra("mode", 0));
        adapter.setKnowledges(knowledges);
        adapter.setOnItemClickListener(new KnowledgeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks the position up in the list given to the adapter, so the adapter's
                // positions must follow that list's order.
                Knowledges item = knowledges.get(position);
                // Passing the activity means openWebPage adds no new-task flag; the page opens
                // without book selection.
                SdkNavigator.getInstance().openWebPage(MathVideoListActivity.this, item.url, item.getName(), false);
            }
        });
        list.setAdapter(adapter);
    }
}
