/*
 * Lets a user write a titled post, attach up to six images and pick a topic, then uploads it.
 * Tapping send checks the title, content and topic, then shows a loading dialog and runs an
 * AsyncTask that compresses each chosen image path into a cache file. The task's onPostExecute
 * builds a multipart request through NewsApi.publishTopic and sends it with VolleyHttpUtil. The
 * success and error listeners dismiss that dialog, and a success status finishes the activity with
 * RESULT_OK and the label. The image path list is shared by the grid adapter, the selector result
 * handler and the compression task.
 */
package com.belvatia.publishimg.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.ChooseTopicActivity;
import com.belvatia.activity.R;
import com.belvatia.api.NewsApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.publishimg.util.Bimp;
import com.belvatia.publishimg.util.PublicWay;
import com.belvatia.publishimg.util.Res;
import com.belvatia.ui.activity.merchant.adapter.ImageAdapter;
import com.belvatia.utils.BitmapUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.customgridview.CustomGridView;
import com.belvatia.view.multi_image_selector.MultiImageSelectorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends Activity implements View.OnClickListener {
    private static final int SCALE = 10;
    private Context context;
    private View parentView;
    private ImageButton goBackInPublish;
    private TextView tvPublish;
    /**
     * This field is public and static, so it is replaced each time any instance runs onCreate.
     */
    public static Bitmap bimap;
    private EditText etForPublishTitle, etForPublishContent;
    public TextView tv_action_bar_title;
    private RelativeLayout rlChangeTopic;
    private TextView tvTopicName;
    /**
     * Request code for the image selector; choosing a topic uses the literal 200 instead.
     */
    public static int REQUEST_IMAGE = 223;

    CustomGridView imgCgv;
    /**
     * Image paths, appended in onActivityResult, read by the compression task and also given to
     * ImageAdapter.
     */
    List<String> list;
    ImageAdapter adapter;
    Dialog loadingDialog;
    /**
     * Topic name, taken from the launching intent or from ChooseTopicActivity. An empty value
     * blocks submission, and any other value is sent as the post's label.
     */
    private String label;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);// 获得资源类的实例
        context = this;
        // The custom title must be requested before setContentView and set with setFeatureInt
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        parentView = getLayoutInflater()
                .inflate(R.layout.activity_publishimg_selectimg, null);
        setContentView(parentView);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.action_bar_publish_artical);
        goBackInPublish = (ImageButton) findViewById(R.id.publish_go_back);
        tvPublish = (TextView) findViewById(R.id.tv_bar_publish);
        tv_action_bar_title = (TextView) findViewById(R.id.tv_action_bar_title);
        goBackInPublish.setOnClickListener(this);
        tvPublish.setOnClickListener(getPublishOnClickListener());
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.public_from_gallery);

        PublicWay.activityList.add(this);
        // With no topic_name extra, the default title shows and tvTopicName keeps the text from
        // its layout.
        label = getIntent().getStringExtra("topic_name");
        tvTopicName = (TextView) findViewById(R.id.tv_topic_name);
        if (StringUtils.isEmpty(label)) {
            tv_action_bar_title.setText("发帖");
        } else {
            tv_action_bar_title.setText(label);
            tvTopicName.setText(label);
        }
        // Init must run after setContentView because it looks up views in the content layout.
        Init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_go_back:
                finish();
                break;
            case R.id.rl_change_topic:
                MobclickAgent.onEvent(context, "P_E_ChangeTopic");
                // The result comes back to onActivityResult with request code 200.
                IntentUtil.startActivityForResult(PublishActivity.this, ChooseTopicActivity.class, 200);
                break;
        }
    }

    private View.OnClickListener getPublishOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "P_E_ClickSend");
                // Checks run in order and only the first failing one shows its message.
                if (etForPublishTitle.length() == 0) {
                    Toast.makeText(context, "请输入标题喔~", Toast.LENGTH_LONG).show();
                } else if (etForPublishContent.length() == 0 && Bimp.tempSelectBitmap.size() == 0) {
                    Toast.makeText(context, "请输入正文喔~", Toast.LENGTH_LONG).show();
                } else if (!(etForPublishContent.length() >= 10 && etForPublishContent.length() <= 1000)) {
                    Toast.makeText(context, "内容只能10~1000字喔~", Toast.LENGTH_LONG).show();
                } else {
                    // The topic is checked only after title and content pass, so its message
                    // appears only when the text is acceptable.
                    if (StringUtils.isEmpty(label)) {
                        ToastUtil.showShort("请选择板块喔~");
                    } else {
                        submitTopic();
                    }
                }
            }
        };
    }

    /**
     * 上传帖子至服务器
     */
    private void submitTopic() {
        // Without a network only a message is shown; no dialog or task starts.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showShort(PublishActivity.this, R.string.network_invalid);
        } else {
            // The dialog is created once and reused on later submits; the listeners below dismiss
            // it.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(context, false, false);
            }
            loadingDialog.show();
            // The upload starts only after compression, from the task's onPostExecute.
            TaskUtils.executeAsyncTask(getCompressImgsTask());
        }

    }

    private AsyncTask<Object, Object, Object> getCompressImgsTask() {

        return new AsyncTask<Object, Object, Object>() {
            // Stays null when list is empty, and that null map is passed to publishTopic.
            Map<String, File> map = null;

            @Override
            protected Object doInBackground(Object... params) {
                if (!ListUtils.isEmpty(list)) {
                    map = new HashMap<String, File>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Keys are 1-based: three paths give image1, image2 and image3, and each
                        // key is also used as the cache file name.
                        File file = handleImg(list.get(i), "image" + (i + 1));
                        map.put("image" + (i + 1), file);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread after doInBackground finishes, so the
                // EditText values are read once compression is complete.
                MultiPartRequest<BaseBean> response = NewsApi.publishTopic(GPUtils.userId,
                        etForPublishTitle.getText().toString(), etForPublishContent.getText().toString(),
                        GPUtils.nickname, GPUtils.gender,
                        GPUtils.location, GPUtils.grade, label, "2",
                        map
                );
                // The response is handled by the listeners from getBaseRequestListener and
                // getBaseErrorListener.
                VolleyHttpUtil.uploadFileRequest(context, response, getBaseRequestListener(), getBaseErrorListener());
            }
        };
    }

    private BaseRequestListener getBaseRequestListener() {
        return new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                // The dialog is dismissed before the status is checked, so it closes on both
                // outcomes.
                loadingDialog.dismiss();
                if (StringUtils.isEquals("success", response.status)) {
                    ToastUtil.showShort("发帖成功！");
                    CommonUtil.addPingBackE(context, "P_P_EvaluateSuccess");
                    Intent intent = new Intent();
                    // The caller receives the topic label in the result under the key label.
                    intent.putExtra("label", label);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On a non-success status the activity stays open with its input intact for
                    // another try.
                    ToastUtil.showShort("发帖失败！");
                }
            }
        };
    }

    private BaseErrorListener getBaseErrorListener() {
        return new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Request errors end the same way as a failed status: the dialog closes and a
                // message shows.
                loadingDialog.dismiss();
                ToastUtil.showShort("发帖失败！");
            }
        };
    }

    /**
     * 需要上传的图片压缩处理并生成File
     *
     * @param path
     * @param filename
     */
    protected File handleImg(String path, String filename) {
        // destFile is set to the source image path, and compressedFile is the output written to
        // the external cache.
        BitmapUtils.CompressOptions options = new BitmapUtils.CompressOptions();
        options.destFile = new File(path);
        // The names are fixed per index, so each submit overwrites the files written by the
        // previous one.
        options.compressedFile = new File(getExternalCacheDir().getPath()
                + "/" + filename + ".jpg");
        Bitmap bp = BitmapUtils.compressFromFile(options);
        // Rotation reads the source path and is applied before the bitmap is written to
        // compressedFile.
        bp = BitmapUtils.rotateImage(path, bp);
        BitmapUtils.compressFile(options, bp);
        return options.compressedFile;
    }

    public void Init() {
        etForPublishTitle = (EditText) findViewById(R.id.et_publish_text_title);
        etForPublishContent = (EditText) findViewById(R.id.et_publish_text_content);
        rlChangeTopic = (RelativeLayout) findViewById(R.id.rl_change_topic);
        rlChangeTopic.setOnClickListener(this);
        imgCgv = (CustomGridView) findViewById(R.id.cgv_comment_img);
        list = new ArrayList<String>();
        imgCgv.setColumnCount(3);
        adapter = new ImageAdapter(context, list);
        imgCgv.setOnGridItemClickListener(getOnGridItemClickListener());
        imgCgv.setAdapter(adapter);
    }

    /**
     * 发帖图片点击事件监听
     */
    private CustomGridView.OnGridItemClickListener getOnGridItemClickListener() {
        return new CustomGridView.OnGridItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Only the add cell, which follows the chosen images while there are fewer than 6,
                // opens the selector.
                if (position < 6) {
                    if (position == list.size()) {
                        addImg();
                    }
                }
            }
        };
    }

    protected void addImg() {
        // Remaining slots out of six: with 2 images chosen, the selector allows at most 4 more.
        int mPhotoCount = 6 - list.size();
        Intent picIntent = new Intent(context, MultiImageSelectorActivity.class);
        picIntent.putExtra("show_camera", true);
        picIntent.putExtra("max_select_count", mPhotoCount);
        picIntent.putExtra("select_count_mode", 1);
        startActivityForResult(picIntent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selected paths are appended, so repeated picks add up toward the six-image limit.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> imgList = data.getStringArrayListExtra("select_result");
            // An empty or missing selection leaves the list and the grid unchanged.
            if (ListUtils.isEmpty(imgList)) return;
            list.addAll(imgList);
            imgCgv.refresh();
        }
        // A topic pick updates label, the topic row and the title bar together, so the next
        // submission uses the new topic.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String topicTitle = data.getStringExtra("topic_name");
            label = topicTitle;
            tvTopicName.setText(topicTitle);
            tv_action_bar_title.setText(topicTitle);
        }
    }

    /**
     * Returns the bare file names, not full paths, of the entries in Path; a missing or unreadable
     * directory gives an empty list.
     */
    private ArrayList<String> getImgFiles(String Path) {
        File[] imglist = new File(Path).listFiles();
        ArrayList<String> imgslist = new ArrayList<String>();
        if (imglist != null)
            for (int i = 0; i < imglist.length; i++) {
                imgslist.add(imglist[i].getName());
            }
        return imgslist;
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
