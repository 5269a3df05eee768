/*
 * Lists the media store's image paths, newest first, in a multiple-choice list and keeps the
 * number of checked rows within a limit read once from the intent. The done button returns the
 * checked paths in list order and finishes.
 */
package com.belvatia.view.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Picks pictures from the device's images: up to "max_select_count" of them ("select_count_mode"
 * 1), or one (mode 0); "完成" returns their paths as the "select_result" string list.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private ListView mList;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra counts as multiple selection; any value other than 1 means one
        // picture.
        boolean multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 1;
        // Without a count extra the limit is 9. Single mode fixes it at 1, so there a second pick
        // is refused rather than replacing the first.
        mMaxCount = multi ? getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9) : 1;

        // Only the path column is requested, so column 0 of each row is that path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        mList = new ListView(this);
        // The list is multiple choice in both modes; the click listener below keeps the limit.
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already checked the tapped row when this runs, so going over the
                // limit means this tap was the extra one: with a limit of 9, a tenth check gives
                // 10 > 9 and is undone. Unchecking never passes the limit.
                if (mList.getCheckedItemCount() > mMaxCount) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<String>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                // Walking positions in order gives the list's order, not the order of tapping.
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) {
                        result.add(mPaths.get(i));
                    }
                }
                // RESULT_OK is set even with nothing checked, carrying an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                finish();
            }
        });
        root.addView(done);
        // Height 0 with weight 1 gives the list all the height left below the button.
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
