/*
 * Screen for writing and publishing a note with up to nine images, selectable tags, the current
 * location and text. Images start from an optional list passed in the launching intent. The picker
 * adds to that list, and the detail screen's result replaces it; both change the one imgList the
 * grid shows. Tags are fetched once at creation, and each selection rebuilds selectedTagsList from
 * tagsList. Publishing needs at least one image: it shows a loading dialog, compresses the images
 * and uploads them with the note fields, and either publish listener dismisses the dialog.
 */
package com.belvatia.ui.activity.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.NoteApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.response.NotePublishResponse;
import com.belvatia.model.response.NoteTagsResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.merchant.adapter.ImageAdapter;
import com.belvatia.utils.BitmapUtils;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.customgridview.CustomGridView;
import com.belvatia.view.limitededittext.LimitedEditText;
import com.belvatia.view.multi_image_selector.MultiImageSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishNoteActivity extends BaseActivity
{
    /**
     * Request code for the image picker. REQUEST_IMG_DETAIL marks the detail screen, and
     * onActivityResult tells the two apart by these values.
     */
    public static final int REQUEST_IMAGE = 223;
    /**
     * Intent extra key under which the actionStart overloads pass the initial image path list.
     */
    public static final String EXTRA_IMG_LIST = "img_list";

    @Bind(R.id.cgv_comment_img)
    CustomGridView imgCgv;
    @Bind(R.id.id_flowlayout)
    TagFlowLayout noteTfl;
    @Bind(R.id.tv_publish_note_location)
    TextView locationTv;
    @Bind(R.id.et_note_content)
    LimitedEditText contentEt;

    LayoutInflater inflate;

    /**
     * Upper bound on images. The grid adapter receives it, the picker opens only below it, and the
     * picker's selection limit is whatever is left under it.
     */
    public static final int SELECTED_IMG_MAX_SIZE = 9;
    public static final int REQUEST_IMG_DETAIL    = 200;

    /**
     * Image paths in display order. The grid click, picker limit and compression step all read it,
     * so after onCreate it is changed in place rather than reassigned.
     */
    List<String>          imgList;
    Dialog                loadingDialog;
    /**
     * Tags from the server in flow layout order, so selected positions index into this list.
     * selectedTagsList holds the tag strings for the positions currently selected.
     */
    List<String>          tagsList         = new ArrayList<>();
    List<String>          selectedTagsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_note);
        inflate = LayoutInflater.from(mContext);
        // When the launcher passed no images, the screen starts with a new empty list.
        imgList = getExtra(EXTRA_IMG_LIST);
        if (ListUtils.isEmpty(imgList))
            imgList = new ArrayList<>();

        setActionbarTitle("发布日记");
        setRightText("发布", R.color.common_green);
        setRightTextOnClickListener(getPublishOnClickListener());
        // Shows province and location separated by a space. This same text is later sent as the
        // note's address.
        locationTv.setText(GPUtils.province + " " + GPUtils.location);
        noteTfl.setOnSelectListener(getOnSelectListener());
        imgCgv.setOnGridItemClickListener(getOnGridItemClickListener());
        imgCgv.setAdapter(new ImageAdapter(mContext, imgList, SELECTED_IMG_MAX_SIZE));
        // Tags load asynchronously, so until the response arrives the flow layout has no adapter
        // and nothing to select.
        getNoteTags();
    }

    private CustomGridView.OnGridItemClickListener getOnGridItemClickListener()
    {
        return new CustomGridView.OnGridItemClickListener()
        {
            @Override
            public void onItemClickListener(int position)
            {
                // The picker opens only for the index equal to imgList.size() and only below
                // SELECTED_IMG_MAX_SIZE. Every other position opens the detail screen at that index.
                if (position < SELECTED_IMG_MAX_SIZE && position == imgList.size())
                {
                    // Example: with three images, a tap at position 3 lands here, while positions
                    // 0 to 2 open the detail screen at that index.
                    addImg();
                }
                else
                {
                    // Started for REQUEST_IMG_DETAIL, so a result it returns is handled in
                    // onActivityResult by replacing imgList with its "imgList" extra.
                    NoteImgDetailActivity.start(PublishNoteActivity.this, imgList, position, REQUEST_IMG_DETAIL);
                }
            }
        };
    }

    protected void addImg()
    {
        // The picker limit is what still fits: with 3 images already chosen, remainCount is 9 - 3
        // = 6.
        int remainCount = SELECTED_IMG_MAX_SIZE - imgList.size();
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", remainCount);
        // 1: multi-select mode
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the images unchanged.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_IMAGE)
            {
                List<String> list = data.getStringArrayListExtra("select_result");
                if (!ListUtils.isEmpty(list))
                {
                    // Picked paths are appended after the existing ones, and the grid is then
                    // refreshed to show them.
                    imgList.addAll(list);
                    imgCgv.refresh();
                }
            }
            else if (requestCode == REQUEST_IMG_DETAIL)
            {
                List<String> list = (List<String>) data.getSerializableExtra("imgList");
                // The returned list replaces the current one entirely. Clearing and refilling
                // keeps imgList as the same object rather than pointing it at a new one.
                imgList.clear();
                imgList.addAll(list);
                imgCgv.refresh();
            }

        }
    }

    private void getNoteTags()
    {
        VolleyHttpUtil.executeRequest(mContext, NoteApi.getNoteTags(), new Response.Listener<NoteTagsResponse>()
        {
            @Override
            public void onResponse(NoteTagsResponse response)
            {
                // A null response or an empty tag list leaves the flow layout without tags, and
                // the error listener below does nothing either.
                if (response != null && !ListUtils.isEmpty(response.data))
                {
                    // Kept so onSelected can map positions back to tag strings. It is the same
                    // list the adapter shows, so the positions line up.
                    tagsList = response.data;
                    noteTfl.setAdapter(new TagAdapter<String>(response.data)
                    {
                        @Override
                        public View getView(FlowLayout parent, int position, String o)
                        {
                            // Each tag is a TextView inflated with the parent for its layout
                            // params but not attached to it. The returned view is what the flow
                            // layout displays.
                            TextView tagTv = (TextView) inflate.inflate(R.layout.layout_note_tag, parent, false);
                            tagTv.setText(o);
                            return tagTv;
                        }
                    });
                }
            }
        }, new BaseErrorListener()
        {
            @Override
            public void onError(VolleyError error)
            {

            }
        });
    }

    private TagFlowLayout.OnSelectListener getOnSelectListener()
    {
        return new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                // Each call delivers the full set of selected positions, so the list is rebuilt
                // from scratch. Example: selecting {0, 2} of [a, b, c] yields a and c, in the
                // set's iteration order.
                selectedTagsList.clear();
                for (Iterator<Integer> it = selectPosSet.iterator(); it.hasNext(); )
                {
                    int pos = it.next();
                    String tag = tagsList.get(pos);
                    selectedTagsList.add(tag);
                }
            }
        };
    }


    private View.OnClickListener getPublishOnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The analytics event is sent on every tap, even when the image check then fails.
                MobclickAgent.onEvent(mContext, "P_E_EditNotesSuccess");
                if (ListUtils.isEmpty(imgList))
                {
                    ToastUtil.showShort("请添加照片！");
                }
                else
                {
                    // The dialog is created on the first publish and reused on later attempts. It
                    // stays shown until a publish listener dismisses it.
                    if (loadingDialog == null)
                        loadingDialog = DialogUtils.createLoadingDialog(mContext, false, false);
                    loadingDialog.show();
                    // The upload starts only from the compression callback, which supplies the map
                    // of files to send.
                    BitmapUtils.compressImgsTask(mContext, imgList, getOnCompressImgsFinishedCallBack());
                }
            }
        };
    }

    private BitmapUtils.OnCompressImgsFinishedCallBack getOnCompressImgsFinishedCallBack()
    {
        return new BitmapUtils.OnCompressImgsFinishedCallBack()
        {
            @Override
            public void onFinished(Map<String, File> fileMap)
            {
                // Selected tag strings are combined by ListUtils.join with "|" into a single tags
                // parameter.
                String tags = ListUtils.join(selectedTagsList, "|");
                // The address is the displayed location text, province plus location, while
                // GPUtils.location, lat and lng are sent as separate fields.
                String address = locationTv.getText().toString();
                String content = contentEt.getText().toString();
                VolleyHttpUtil.uploadFileRequest(mContext, NoteApi.publishNote(GPUtils.userId, tags, GPUtils.location, GPUtils.lat, GPUtils.lng, address, GPUtils.grade, content, fileMap), getPublishSuccessListener(), getPublishErrorListener());

            }
        };
    }


    private Response.Listener<NotePublishResponse> getPublishSuccessListener()
    {
        return new Response.Listener<NotePublishResponse>()
        {
            @Override
            public void onResponse(NotePublishResponse response)
            {
                // Dismissed before any status check, so the dialog closes on success and failure
                // alike.
                loadingDialog.dismiss();
                if (response != null)
                {
                    if (StringUtils.isEquals(response.status, "success"))
                    {
                        ToastUtil.showShort("发布成功！");
                        // RESULT_OK reaches a caller that used the requestCode overload of
                        // actionStart. The detail screen for the new note, identified by
                        // response.data, opens after this one finishes.
                        setResult(Activity.RESULT_OK);
                        finish();
                        NoteDetailActivity.actionStart(mContext, response.data, true);
                    }
                    else
                    {
                        ToastUtil.showShort("发布失败！请重试！");
                    }
                }
                else
                {
                    ToastUtil.showShort("发布失败！请重试！");
                }
            }
        };
    }

    private BaseErrorListener getPublishErrorListener()
    {
        return new BaseErrorListener()
        {
            @Override
            public void onError(VolleyError error)
            {
                // Network or server errors also close the dialog, and every entered value stays in
                // place for another try.
                loadingDialog.dismiss();
                ToastUtil.showShort("发布失败！请重试！");
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs the screen view each time the screen comes to the foreground, so returning from the
        // picker or the detail screen logs it again.
        MobclickAgent.onEvent(mContext, "P_P_EditNotes");
    }

    public static void actionStart(Context context)
    {
        Intent intent = new Intent(context, PublishNoteActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, List<String> imgList)
    {
        Intent intent = new Intent(context, PublishNoteActivity.class);
        // The cast needs a Serializable list such as ArrayList, which onCreate reads back under
        // EXTRA_IMG_LIST.
        intent.putExtra(EXTRA_IMG_LIST, (Serializable) imgList);
        context.startActivity(intent);
    }

    /**
     * The intent is built from context but started from activity, so the result returns to that
     * activity's onActivityResult with requestCode.
     */
    public static void actionStart(Context context, List<String> imgList, int requestCode, Activity activity)
    {
        Intent intent = new Intent(context, PublishNoteActivity.class);
        intent.putExtra(EXTRA_IMG_LIST, (Serializable) imgList);
        activity.startActivityForResult(intent, requestCode);
    }
}
