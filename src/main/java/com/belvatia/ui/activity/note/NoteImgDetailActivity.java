/*
 * Pages through a list of image strings that start passes in, showing "current/total" in the title
 * and a delete action on the right. Delete removes the image on screen, and back returns the list
 * as a RESULT_OK result. The caller therefore gets the edited list back under its request code.
 * Removing the only image also returns the list, now empty, and closes the screen.
 */
package com.belvatia.ui.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.note.adapter.NoteImgDetailAdapter;
import com.belvatia.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

public class NoteImgDetailActivity extends BaseActivity{
    /**
     * start and setResultForBack use the same key, so the caller reads the result list under the
     * name it sent.
     */
    public static final String EXTRA_IMG_LIST = "imgList";
    public static final String EXTRA_IMG_POSITION = "position";

    List<String> imgList;
    @Bind(R.id.vp_image) ViewPager imgVp;
    NoteImgDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_img_detail);

        imgList = getExtra(EXTRA_IMG_LIST);
        int position = getExtra(EXTRA_IMG_POSITION);

        // With an empty list, no title, delete action or adapter is set up.
        if (!ListUtils.isEmpty(imgList)) {
            //设置title上的图片选中情况
            setActionbarTitle((position + 1) + "/" + imgList.size());
            setRightText("删除");
            setRightTextOnClickListener(getOnDeleteClickListener());

            adapter = new NoteImgDetailAdapter(mContext, imgList);
            imgVp.setAdapter(adapter);
            imgVp.addOnPageChangeListener(getOnPageChangeListener());
            // This runs after setAdapter so the requested page exists. The title for that page was
            // already set above.
            imgVp.setCurrentItem(position);

        }
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setActionbarTitle((position + 1) + "/" + imgList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private View.OnClickListener getOnDeleteClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = imgVp.getCurrentItem();
                // Deleting the last image returns the empty list and finishes, so the pager is
                // never left showing no pages.
                if (imgList.size() == 1){
                    imgList.remove(position);
                    setResultForBack(imgList);
                }else{
                    imgList.remove(position);
                    adapter.notifyDataSetChanged();
                    // Math.min caps the number when the deleted page was the last one. For
                    // example, deleting index 2 of 3 leaves size 2, and min(3, 2) gives "2/2".
                    setActionbarTitle(Math.min(position + 1, imgList.size()) + "/" + imgList.size());
                }
            }
        };
    }

    private void setResultForBack(List<String> list){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMG_LIST,(Serializable) list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current list, deletions included.
        setResultForBack(imgList);
    }

    /**
     * The list is sent as a Serializable extra, so the list passed in must be serializable. The
     * edited list comes back through the caller's onActivityResult with requestCode.
     */
    public static void start(Activity activity, List<String> imgList, int position, int requestCode){
        Intent intent = new Intent(activity, NoteImgDetailActivity.class);
        intent.putExtra(EXTRA_IMG_LIST, (Serializable) imgList);
        intent.putExtra(EXTRA_IMG_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }
}
