/*
 * Lets the parent edit name, gender, location and head image, and shows the phone number and ID.
 * onCreate fills the rows from GPUtils static state, choosing the third-party or regular values by
 * GPUtils.isThirdLogin, then asks the server for the bound phone number. Edits come back through
 * onActivityResult (name screen, city picker, gallery or camera followed by crop) or through the
 * gender dialog, and they only change the on-screen rows. onParentSaveClice copies the rows back
 * into GPUtils, writes two SharedPreferences files, uploads the profile when logged in, and closes
 * the screen.
 */
package com.belvatia.ui.activity.children;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.ModifyNickNameActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.bind.BindPhoneActivity;
import com.belvatia.adapter.SettingApapter;
import com.belvatia.api.UpLoadImgApi;
import com.belvatia.api.UserLoginApi;
import com.belvatia.frag.UserFrag;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.BindPhoneBean;
import com.belvatia.model.BindPhoneResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.fragment.HomeFragment;
import com.belvatia.view.InformationItemView;
import com.belvatia.activity.ui.city.CityPickerActivity;
import com.belvatia.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置家长信息页面
 */
public class SetParentInfoActivity extends AppBaseActivity {

    /**
     * Request codes that onActivityResult switches on to tell which started screen is returning.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Both the nickname screen and the bind-phone screen are started with this code, so
     * onActivityResult reads the "name" extra for either of them.
     */
    private static final int MODIFY_NICK_NAME = 3;

    public static final int REQUEST_CODE_PICK_CITY = 233;

    /**
     * Filled and cleared by the generated SetParentInfoActivity$$ViewBinder.
     */
    @Bind(R.id.rl_set_parent_info_headimg)
    RelativeLayout rlHeadimg;
    @Bind(R.id.iiv_set_parent_info_name)
    InformationItemView iivName;
    @Bind(R.id.iiv_set_parent_info_gender)
    InformationItemView iivGender;
    @Bind(R.id.iiv_set_parent_info_location)
    InformationItemView iivLocation;
    @Bind(R.id.iiv_set_parent_info_phone)
    InformationItemView iivPhoneNum;
    @Bind(R.id.iiv_set_parent_info_id)
    InformationItemView iivID;
    @Bind(R.id.iv_set_parent_info_headimg)
    CircularImage ivHeadimg;
    @Bind(R.id.tv_activity_set_parent_info_save)
    TextView tvSave;

    private Context context;
    private List<String> listLocation;
    private Bitmap btimg;
    private SettingApapter myAdapter;
    /**
     * Index of GPUtils.location in locationText, found once in onCreate; it stays -1 when the
     * stored location is not one of the listed entries.
     */
    private int clickPositionLocation = -1;
    /**
     * Phone number plus ".jpg", set in onCreate. It is static so the static setPicToView can build
     * the cropped image's path from it.
     */
    private static String head_file_name;
    private LayoutInflater inflater;
    private Dialog dialog;
    private ListView lv;
    /**
     * editor writes to the GPUtils.SHAREDPREFERENCES_NAME file (location, province, flags, phone),
     * and editorUserinfo writes to "userinfo" (name and gender).
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editorUserinfo;

    /**
     * Becomes true once a cropped image has been written; the save step only attaches a file to
     * the upload when it is true.
     */
    private boolean isHeadimgChanged = false;

    /**
     * Entry 0 is a prompt, not a region.
     */
    private String[] locationText = {"请选择地区", "安徽", "澳门", "北京", "重庆", "福建", "甘肃", "广东",
            "广西", "贵州", "海南", "河北", "黑龙江", "河南", "湖北", "湖南", "江苏", "江西", "吉林", "辽宁", "内蒙古", "宁夏",
            "青海", "陕西", "山东", "上海", "山西", "四川", "台湾", "天津", "香港", "新疆", "西藏 ", "云南", "浙江"};
    /**
     * Set only by the city picker result. It stays null if the user saves without picking, and
     * the stored province is then left as it is.
     */
    String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_parent_info);
        context = this;

        // Two separate preference files are opened, each with its own editor kept for later
        // writes.
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        prefs = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editorUserinfo = prefs.edit();

        // The name is taken from the phone number known at this moment. A later update of
        // GPUtils.PhoneNum by fetchBindPhoneNumber does not change it.
        head_file_name = GPUtils.PhoneNum + ".jpg";
        inflater = this.getLayoutInflater();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A list copy of locationText is made so indexOf can be used on it.
        listLocation = this.fillData(locationText);

        if (listLocation.contains(GPUtils.location)) {
            clickPositionLocation = listLocation.indexOf(GPUtils.location);
        }

        setToolbarTitle("个人资料");
        // Third-party logins show the *Third name and gender fields, and only in that case can the
        // phone row be tapped to bind a number.
        if (GPUtils.isThirdLogin) {
            iivName.setRightString(GPUtils.nicknameThird);
            iivGender.setRightString(GPUtils.genderThird);
            iivLocation.setRightString(GPUtils.location);
            iivPhoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBindPhone();
                }
            });
            if (!TextUtils.isEmpty(GPUtils.userImagePathThird)) {
                // decodeFile returns null when the file is missing or unreadable, which falls back
                // to the default image just like an empty path does.
                btimg = BitmapFactory.decodeFile(GPUtils.userImagePathThird);
                if (btimg != null) {
                    ivHeadimg.setImageBitmap(btimg);
                } else {
                    ivHeadimg.setImageResource(R.drawable.user_img_default);
                }
            } else {
                ivHeadimg.setImageResource(R.drawable.user_img_default);
            }
        } else {
            iivName.setRightString(GPUtils.nickname);
            iivGender.setRightString(GPUtils.gender);
            iivLocation.setRightString(GPUtils.location);
            if (!TextUtils.isEmpty(GPUtils.userImagePath)) {
                btimg = BitmapFactory.decodeFile(GPUtils.userImagePath);
                if (btimg != null) {
                    ivHeadimg.setImageBitmap(btimg);
                } else {
                    ivHeadimg.setImageResource(R.drawable.user_img_default);
                }
            } else {
                ivHeadimg.setImageResource(R.drawable.user_img_default);
            }
        }
        // The ID and phone are shown in both modes; the phone text is replaced again when the
        // request below answers.
        iivID.setRightString(GPUtils.hjzid);
        iivPhoneNum.setRightString(GPUtils.PhoneNum);
        // Runs asynchronously, so the rows above are already visible when the server reply updates
        // the phone row.
        fetchBindPhoneNumber();
    }

    /**
     * Starts this screen without extras; everything it shows is read from GPUtils.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SetParentInfoActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.rl_set_parent_info_headimg)
    protected void onParentHeadImgClice() {
        // Third-party accounts get a toast instead of the picture dialog, so their head image
        // cannot be changed here.
        if (GPUtils.isThirdLogin) {
            GPUtils.toast(context, "第三方登录不能修改头像哦~");
        } else {
            showDialogpic();
        }
    }

    private void onClickBindPhone() {
        startActivityForResult(new Intent(this, BindPhoneActivity.class),
                MODIFY_NICK_NAME);
    }

    @OnClick(R.id.iiv_set_parent_info_name)
    protected void onParentNameClice() {
        startActivityForResult(
                new Intent(this, ModifyNickNameActivity.class),
                MODIFY_NICK_NAME);
    }

    @OnClick(R.id.iiv_set_parent_info_gender)
    protected void onParentGenderClice() {
        showgenderDialog();
    }

    @OnClick(R.id.iiv_set_parent_info_location)
    protected void onParentLocationClice() {
        // The analytics event is sent before the picker opens, whether or not a city is then
        // chosen.
        MobclickAgent.onEvent(context, "provinceChange");
        Intent intent = new Intent(mContext, CityPickerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
    }

    @OnClick(R.id.tv_activity_set_parent_info_save)
    protected void onParentSaveClice() {
        // Location and the "isChanged"/"isLocationChanged" flags are written on every save, even
        // when nothing was edited; province only after a city was picked.
        MobclickAgent.onEvent(context, "U_E_ChangeUserInfo");

        // The row text is stored as is, including text that came from GPUtils when nothing was
        // edited.
        GPUtils.location = iivLocation.getRightString();
        if (province != null) {
            GPUtils.province = province;
        }

        editor.putString("location", GPUtils.location);
        if (province != null) {
            editor.putString("province", GPUtils.province);
        }
        editor.putBoolean("isChanged", true);
        editor.putBoolean("isLocationChanged", true);
        // The two login modes keep name and gender under different preference keys and in
        // different GPUtils fields.
        if (GPUtils.isThirdLogin) {
            GPUtils.nicknameThird = iivName.getRightString();
            GPUtils.genderThird = iivGender.getRightString();
            editorUserinfo.putString("nickname_Third", GPUtils.nicknameThird);
            editorUserinfo.putString("gender_Third", GPUtils.genderThird);
        } else {
            GPUtils.nickname = iivName.getRightString();
            GPUtils.gender = iivGender.getRightString();
            editorUserinfo.putString("last_user", GPUtils.nickname);
            editorUserinfo.putString("gender", GPUtils.gender);
        }
        // commit writes synchronously, so both files are on disk before the upload is queued and
        // the screen finishes.
        editor.commit();
        editorUserinfo.commit();

        // The server is only told when logged in; local values were already saved above either
        // way.
        if (GPUtils.isLogin) {
            Map<String, File> imgMap = new HashMap<>();
            File imgFile = null;
            // The file path matches the one setPicToView writes to, and "portrait" is mapped to
            // null when no new image was cropped.
            if (isHeadimgChanged) {
                imgFile = new File(UserFrag.UserHeadImgpath, head_file_name);
            }
            imgMap.put("portrait", imgFile);
            // The request sends the current row texts rather than the GPUtils fields, though both
            // now hold the same values.
            VolleyHttpUtil.uploadFileRequest(context,
                    UpLoadImgApi.modifyUserInfo(GPUtils.userId, GPUtils.childId, iivName.getRightString(),
                            iivLocation.getRightString(), iivGender.getRightString(), imgMap),
                    new BaseRequestListener() {
                        @Override
                        public void onSuccess(BaseBean response) {
                            Toast.makeText(context, "修改信息成功！", Toast.LENGTH_SHORT).show();
                        }
                    }, new BaseErrorListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(context, "修改信息失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // finish runs right after the request is queued, so the success or failure toast may
        // appear after this screen has closed.
        finish();
    }

    // 当获取图片或拍照成功后
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the rows keep their earlier values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns a content URI, which is passed straight to the crop
                    // step.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (GPUtils.hasSdcard()) {
                        // This is the same file the camera was told to write in showDialogpic,
                        // under the external storage root.
                        File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + head_file_name);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // Only the crop result is null-checked; getImageToView also checks for missing
                    // extras.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case MODIFY_NICK_NAME:
                    iivName.setRightString(data.getStringExtra("name"));
                    break;
                case REQUEST_CODE_PICK_CITY:
                    final String location = data.getStringExtra("city");
                    // province is kept for the save step, and only the city text is shown in the
                    // row.
                    province = data.getStringExtra("province");
                    iivLocation.setRightString(location);
                    // Raises HomeFragment's static refresh flag as soon as a city is picked,
                    // before any save.
                    HomeFragment.isRefreshLocation = true;
                    break;
            }
        }
    }

    /**
     * Copies the array in order into a new ArrayList; an empty array gives an empty list.
     */
    public List<String> fillData(String[] items) {
        List<String> listTemp = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            listTemp.add(items[i]);
        }
        return listTemp;
    }

    // 选择性别
    private void showgenderDialog() {
        // show() comes before setContentView because AlertDialog builds its own layout when first
        // shown, which would replace content set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // Reuses the photo dialog's layout, relabelling its take-photo and pick-photo rows as male
        // and female.
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.BOTTOM);

        RelativeLayout rlBoy = (RelativeLayout) window.findViewById(R.id.rl_take_photo);
        RelativeLayout rlGirl = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
        RelativeLayout Cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);
        final TextView tvBoy = (TextView) window.findViewById(R.id.tv_take_photo);
        final TextView tvGirl = (TextView) window.findViewById(R.id.tv_pick_photo);
        final ImageView Selectboy = (ImageView) window.findViewById(R.id.iv_select_boy);
        final ImageView Selectgirl = (ImageView) window.findViewById(R.id.iv_select_girl);

        tvBoy.setText("男");
        tvGirl.setText("女");

        rlBoy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkmarks are switched, but the dialog is closed at once and a new one is
                // created on the next tap, so they are not seen again.
                Selectboy.setVisibility(View.VISIBLE);
                Selectgirl.setVisibility(View.GONE);
                // Only the row text changes; it reaches GPUtils and storage on save.
                iivGender.setRightString("男");
                dlg.cancel();
            }
        });

        rlGirl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Selectboy.setVisibility(View.GONE);
                Selectgirl.setVisibility(View.VISIBLE);
                iivGender.setRightString("女");
                dlg.cancel();
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    private void fetchBindPhoneNumber() {
        VolleyHttpUtil.executeRequest(mContext, UserLoginApi.fetchBindPhone(),
                new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        // When the response is a success, it is cast to BindPhoneResponse. A bound
                        // number is turned from a number into a string, stored in GPUtils and
                        // preferences, and shown. Any other reply shows "未绑定".
                        if (response.isSuccess()) {
                            BindPhoneResponse bindPhoneResponse = (BindPhoneResponse) response;
                            BindPhoneBean bindPhoneBean = bindPhoneResponse.data;
                            if (bindPhoneBean.has_binding) {
                                GPUtils.PhoneNum = Long.toString(bindPhoneBean.phone_num);
                                editor.putString("phonenum",
                                        GPUtils.PhoneNum).commit();
                                iivPhoneNum.setRightString(GPUtils.PhoneNum);
                            } else {
                                iivPhoneNum.setRightString("未绑定");
                            }
                        } else {
                            iivPhoneNum.setRightString("未绑定");
                        }
                    }
                }, new BaseErrorListener() {
                    // Network errors are ignored, so the phone row keeps the GPUtils.PhoneNum text
                    // set in onCreate.
                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    private void showDialogpic() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // Tapping outside closes the dialog without choosing anything.
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.BOTTOM);

        RelativeLayout TakePhoto = (RelativeLayout) window.findViewById(R.id.rl_take_photo);
        RelativeLayout PickPhoto = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
        RelativeLayout Cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);

        PickPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

                if (GPUtils.hasSdcard()) {
                    intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UserFrag.UserHeadImgpath,
                            head_file_name)));
                }
                dlg.cancel();
            }
        });

        TakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With external storage present, the camera is told to write the full photo to the
                // file that onActivityResult reads back for cropping.
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (GPUtils.hasSdcard()) {
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), head_file_name)));
                }
                startActivityForResult(intentFromCapture,
                        CAMERA_REQUEST_CODE);
                dlg.cancel();
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    // 截取图片
    private void startPhotoZoom(Uri uri) {

        // Asks a crop activity for a square 320 by 320 image. With "return-data" set, the bitmap
        // comes back in the result extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        // When there are no extras, nothing is shown or saved and isHeadimgChanged stays false.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            ivHeadimg.setImageDrawable(drawable);
            // The returned path is not used; the save step rebuilds the same path from
            // UserFrag.UserHeadImgpath and head_file_name.
            setPicToView(photo);
            isHeadimgChanged = true;
        }
    }

    // 使得Bitmap转化为一个文件，并且存储到本地
    private static String setPicToView(Bitmap mBitmap) {
        // Returns null without writing when external storage is not mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检查sd卡是否可用
            return null;
        }
        FileOutputStream out = null;
        // 拓展存储控制的根目录
        File path = new File(UserFrag.UserHeadImgpath);
        // Creates the folder and any missing parents first, so the stream can open a file inside
        // it.
        path.mkdirs();
        String fileName = UserFrag.UserHeadImgpath + head_file_name;
        try {
            out = new FileOutputStream(fileName);
            // JPEG at quality 100 keeps the 320 by 320 crop at full quality.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            // 文件没有创建成功
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, so the file handle is released after
            // the compress call.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName; // 返回文件名
    }

    @Override
    protected void onDestroy() {
        // Only the base class teardown runs; nothing here is released on destroy.
        super.onDestroy();
    }

}
