/*
 * Lets the user rate a merchant with stars, write a comment and attach images, then uploads them
 * together. onCreate wires the rating bar, the publish text and the image grid. Star changes set
 * rate, and grid clicks open a picker whose results onActivityResult appends to list. Publishing
 * checks rate and the comment, shows a loading dialog, compresses each chosen image on a
 * background task and, once that finishes, sends a multipart request built from the shared fields.
 * Both listeners dismiss the dialog, and only a success status sets RESULT_OK and closes the
 * screen.
 */
package com.belvatia.ui.activity.merchant;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.MerchantApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.merchant.adapter.ImageAdapter;
import com.belvatia.utils.BitmapUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.customgridview.CustomGridView;
import com.belvatia.view.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantRateActivity extends BaseActivity {

    @Bind(R.id.rb_rate)
    RatingBar rateRb;
    @Bind(R.id.tv_rate_result)
    TextView rateResultTv;
    @Bind(R.id.et_comment)
    EditText commentEt;
    @Bind(R.id.cgv_comment_img)
    CustomGridView imgCgv;

    /**
     * Read from the intent extra of the same name and sent unchanged with the comment.
     */
    String merchantId;
    /**
     * Twice the whole number of stars: 0 until the user rates, 2 to 10 afterwards. onClick refuses
     * to submit while it is 0.
     */
    int rate;

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    public static int REQUEST_IMAGE = 223;

    ImageAdapter adapter;
    /**
     * Paths of the chosen images in selection order. It is the adapter's backing list, so items
     * added here show in the grid after refresh, and their order gives the upload keys.
     */
    List<String> list;

    /**
     * Created on the first submit and reused for later ones.
     */
    Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_rate);
        merchantId = getExtra("merchantId");
        setActionbarTitle("评价");
        setRightText("发表", R.color.common_orange);
        setRightTextOnClickListener(getOnClickListener());

        rateRb.setOnRatingBarChangeListener(getOnRatingBarChangeListener());

        imgCgv.setColumnCount(3);
        list = new ArrayList<>();
        adapter = new ImageAdapter(mContext,list);

        imgCgv.setOnGridItemClickListener(getOnGridItemClickListener());
        imgCgv.setAdapter(adapter);
    }


    private RatingBar.OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Casting truncates, so 3.5 stars falls to case 3; a rating of 0 matches no case
                // and leaves the text as it was.
                switch ((int)rating){
                    case 1:
                        rateResultTv.setText(R.string.rate_merchant_very_poor);
                        break;
                    case 2:
                        rateResultTv.setText(R.string.rate_merchant_poor);
                        break;
                    case 3:
                        rateResultTv.setText(R.string.rate_merchant_ordinary);
                        break;
                    case 4:
                        rateResultTv.setText(R.string.rate_merchant_good);
                        break;
                    case 5:
                        rateResultTv.setText(R.string.rate_merchant_very_good);
                        break;
                    default:
                        break;
                }
                // The cast applies before the multiplication, so 3.5 stars gives 3 * 2 = 6.
                rate = (int)rating*2;
            }
        };
    }

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, so the rating message shows before the empty-comment
                // one.
                if(rate<=0) {
                    ToastUtil.showShort("请打分！");
                    return;
                }
                if(StringUtils.isEmpty(commentEt.getEditableText().toString())){
                    ToastUtil.showShort("评价不能为空！");
                    return;
                }
                submitComment();
            }
        };
    }

    private CustomGridView.OnGridItemClickListener getOnGridItemClickListener() {
        return new CustomGridView.OnGridItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Only a click on the add cell, which follows the chosen images while there are
                // fewer than 6, opens the picker.
                if (position < 6 && position == list.size())
                    addImg();
            }
        };
    }

    protected void addImg() {
        // With 2 images already chosen, the picker is allowed 4 more, keeping the total request at
        // 6.
        int remainCount = 6 - list.size();
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", remainCount);
        // select mode (multi)
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void submitComment() {
        if(!NetWorkUtils.isAvailable(mContext)) {
            showNoNetwork();
        } else {
            if(loadingDialog==null)
                loadingDialog = DialogUtils.createLoadingDialog(mContext, false, false);
            loadingDialog.show();
            // Compression runs off the main thread, and the upload starts only in the task's
            // onPostExecute.
            TaskUtils.executeAsyncTask(getCompressImgsTask());
        }
    }

    private AsyncTask<Object, Object, Object> getCompressImgsTask() {
        return new AsyncTask<Object, Object, Object>() {

            // Stays null when no images were chosen, so the request is then built with a null file
            // map.
            Map<String, File> map = null;

            @Override
            protected Object doInBackground(Object... params) {
                if(!ListUtils.isEmpty(list)) {
                    map = new HashMap<>();
                    for(int i=0;i<list.size();i++) {
                        // Keys count from 1, so three images yield image1, image2 and image3. Each
                        // is compressed to a file of the same name in the external cache
                        // directory, replacing any file of that name from an earlier submit.
                        File file = handleImg(list.get(i),"image"+(i+1));
                        map.put("image"+(i+1), file);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread after every image has been compressed, reading the
                // comment text and rate as they are at this moment.
                MultiPartRequest<BaseBean> request = MerchantApi.commentMerchant(GPUtils.userId, merchantId,
                        commentEt.getEditableText().toString(), rate, map);
                VolleyHttpUtil.uploadFileRequest(mContext,request,getBaseRequestListener(),getBaseErrorListener());
            }
        };
    }

    protected File handleImg(String path, String imageName) {
        BitmapUtils.CompressOptions options = new BitmapUtils.CompressOptions();
        // destFile holds the original image path; compressedFile is the output that the method
        // returns.
        options.destFile = new File(path);
        options.compressedFile = new File(getExternalCacheDir().getPath()+ "/" + imageName + ".jpg");
        Bitmap bitmap = BitmapUtils.compressFromFile(options);
        // Passes the original path along with the decoded bitmap, and the returned bitmap is what
        // gets written out.
        bitmap = BitmapUtils.rotateImage(path, bitmap);
        BitmapUtils.compressFile(options, bitmap);
        return options.compressedFile;
    }

    private BaseRequestListener getBaseRequestListener() {
        return new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                loadingDialog.dismiss();
                // Only the exact status "success" counts. Any other status keeps the screen open
                // with the comment intact, so the user can publish again.
                if(StringUtils.isEquals("success",response.status)) {
                    ToastUtil.showShort("评价成功！");
                    CommonUtil.addPingBackE(mContext, "P_P_EvaluateSuccess");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShort("评价失败！");
                }
            }
        };
    }

    private BaseErrorListener getBaseErrorListener() {
        return new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Dismissed here as well as on success, so the dialog does not stay up after a
                // failed request.
                loadingDialog.dismiss();
                ToastUtil.showShort("评价失败！");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // New selections are appended after earlier ones, so paths keep their order across
            // several picks.
            List<String> imgList = data.getStringArrayListExtra("select_result");
            if(!ListUtils.isEmpty(imgList)) {
                list.addAll(imgList);
                imgCgv.refresh();
            }
        }
    }
}
