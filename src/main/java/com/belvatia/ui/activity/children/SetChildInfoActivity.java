/*
 * Edits one child's profile (name, gender, grade, Chinese/math/English textbook editions and
 * portrait) and either adds a new child or saves changes to an existing one. The "index" extra
 * picks the mode: 0 starts a blank add form, and any other value loads the index-th stored
 * ChildInfo of the current parent, falling back to global guest values when not logged in. Click
 * handlers, list dialogs and sub-activities only write the user's choices into the TextViews.
 * onSaveClick reads those TextViews back and sends an upload request whose success callback writes
 * the LitePal row, or, for guests, writes GPUtils statics and SharedPreferences. The portrait goes
 * through pick or capture, then crop, then a JPEG file named by sqlimgname, and isHeadimgChanged
 * decides whether that file is uploaded. EventBus registration spans onCreate to onDestroy, so the
 * screen can react to LoginInEvent.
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
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.adapter.SettingApapter;
import com.belvatia.api.SetChildrenInfoApi;
import com.belvatia.api.UpLoadImgApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.AddChildrenBaseBean;
import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.StringUtils;
import com.belvatia.widget.CircularImage;
import com.raldeza.models.LoginInEvent;
import com.raldeza.models.SwitchChildEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 设置孩子信息页面
 *
 * @Classname SetChildInfoActivity
 */
public class SetChildInfoActivity extends AppBaseActivity {


    @Bind(R.id.rl_set_child_info_headimg)
    protected RelativeLayout rlHeadimg; //头像布局

    @Bind(R.id.rl_set_child_info_name)
    protected RelativeLayout rlName; //姓名布局

    @Bind(R.id.rl_set_child_info_gender)
    protected RelativeLayout rlGender; //性别布局

    @Bind(R.id.rl_set_child_info_grade)
    protected RelativeLayout rlGrade; //年级布局

    @Bind(R.id.rl_set_child_info_version_chinese)
    protected RelativeLayout rlVersionChinese; //语文教材版本布局

    @Bind(R.id.rl_set_child_info_version_math)
    protected RelativeLayout rlVersionMath; //数学教材版本布局

    @Bind(R.id.rl_set_child_info_version_english)
    protected RelativeLayout rlVersionEnglish; //英语教材版本布局

    @Bind(R.id.iv_set_child_info_headimg)
    protected CircularImage ivHeadimg; //头像

    @Bind(R.id.tv_set_child_info_name)
    protected TextView tvName; //姓名

    @Bind(R.id.tv_set_child_info_gender)
    protected TextView tvGender; //性别

    @Bind(R.id.tv_set_child_info_grade)
    protected TextView tvGrade; //年级

    @Bind(R.id.tv_set_child_info_version_chinese)
    protected TextView tvVersionChinese; //语文教材版本

    @Bind(R.id.tv_set_child_info_version_math)
    protected TextView tvVersionMath; //数学教材版本

    @Bind(R.id.tv_set_child_info_version_english)
    protected TextView tvVersionEnglish; //英语教材版本

    @Bind(R.id.tv_activity_set_child_info_save)
    protected TextView tvSave; //保存

    private ListView lv;

    private SettingApapter myAdapter;

    // 相册、拍照
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * The four request codes below share one switch in onActivityResult, so they must stay
     * distinct values.
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    //截取
    private static final int RESULT_REQUEST_CODE = 2;

    //跳转昵称
    private static final int MODIFY_NICK_NAME = 3;

    /**
     * This flag becomes true only when getImageToView manages to write the cropped file.
     * onSaveClick uses it to decide whether to attach that file and whether to store its path on
     * the ChildInfo.
     */
    private boolean isHeadimgChanged; //头像是否被修改

    /**
     * The directory path ends with "/", so plain concatenation with sqlimgname gives the full file
     * path, for example dir + "/" + "x.jpg".
     */
    private String childImgFile; //孩子头像文件夹

    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * An index of 0 means add mode. An index n of 1 or more selects the n-th row (counting from 1)
     * of the parent's ChildInfo list. A missing extra defaults to 1.
     */
    private int index;

    private List<String> listMath;  //数学教材版本.
    private List<String> listEnglish; //英语教材版本.
    private List<String> listChinese;//语文教材版本.
    private List<String> listGrade; //年级

    /**
     * The file name is created when the user picks or captures a photo, and it is reused by the
     * camera result, the crop save and the upload. All of them must therefore see the same value.
     */
    private String sqlimgname; //头像图片名
    private Bitmap btimg;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Starts as a new, unsaved ChildInfo. Edit mode swaps in a stored row, while add mode fills in
     * this blank object and inserts it on success.
     */
    private ChildInfo childInfo;

    private Context context;

    /**
     * Index into listGrade that the grade dialog shows as selected. It stays 0, the first grade,
     * when the stored grade text is not one of the seven entries.
     */
    private int clickPositionGrade = 0;

    /**
     * Seven fixed grade labels at positions 0 to 6. Preselection works only when a stored grade
     * matches one of them exactly.
     */
    private String[] gradeText = new String[]{"学龄前", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * Order matters here. context, index, the preferences editor and the blank childInfo must all
     * be set before initView, which reads every one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_child_info);
        context = this;
        // Registration is undone in onDestroy. Without that pairing, EventBus would keep a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        // The default of 1 means a launch without the extra opens the first stored child for
        // editing, not the add form.
        index = getIntent().getIntExtra("index", 1);
        inflater = getLayoutInflater();
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Giving childInfo an initial object means add mode and an out-of-range index still have
        // one to fill and save.
        childInfo = new ChildInfo();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters after super.onDestroy, matching the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Works out the portrait directory, fills the form for the current mode, loads the three
     * edition lists from resources and the grade list from gradeText, and sets the grade dialog's
     * starting position.
     */
    private void initView() {
        childImgFile = getChildImgPath("childimg"); //孩子头像路径

        DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);

        // Add mode clears every text view, so the validation in onSaveClick forces the user to
        // choose each field before saving.
        if (index == 0) {
            setToolbarTitle("添加孩子");

            tvName.setText("");
            tvGender.setText("");
            tvGrade.setText("");
            tvVersionChinese.setText("");
            tvVersionMath.setText("");
            tvVersionEnglish.setText("");
            ivHeadimg.setImageResource(R.drawable.user_img_default);
        } else {
            // The delete button is added only outside add mode, because a child that has not been
            // saved has no server id to delete.
            setBtnRightFirst(R.drawable.finger_reader_catalog_delete, deleteChildClickListener);

            if (GPUtils.isLogin) {
                List<ChildInfo> childinfos = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);

                // Example: index 2 with three stored rows selects get(1). With only one row, the
                // condition fails and childInfo stays the blank object created in onCreate.
                if (childinfos.size() != 0 && childinfos.size() >= index) {
                    childInfo = childinfos.get(index - 1);
                }

            }

            // A logged-in user sees the stored child's values. Otherwise the form shows
            // placeholder labels plus the grade and editions held in GPUtils, which is where guest
            // saves in onSaveClick keep them.
            if (GPUtils.isLogin && childInfo != null) {
                tvName.setText(childInfo.getName());
                tvGender.setText(childInfo.getGender());
                tvGrade.setText(childInfo.getGrade());
                tvVersionChinese.setText(childInfo.getChineseVersion());
                tvVersionMath.setText(childInfo.getMathVersion());
                tvVersionEnglish.setText(childInfo.getEnglishVersion());
                setToolbarTitle(childInfo.getName());
            } else {
                tvName.setText("我的孩子");
                tvGender.setText("性别");
                tvGrade.setText(GPUtils.grade);
                tvVersionChinese.setText(GPUtils.versionChinese);
                tvVersionMath.setText(GPUtils.versionMath);
                tvVersionEnglish.setText(GPUtils.versionEnglish);
                setToolbarTitle("我的孩子");
            }

            // decodeFile yields null when the stored path is missing or cannot be decoded, so both
            // that case and an empty path fall back to the default portrait drawable.
            if (childInfo != null && !TextUtils.isEmpty(childInfo.getImagePath())) { //设置头像
                btimg = BitmapFactory.decodeFile(childInfo.getImagePath());
                if (btimg != null) {
                    ivHeadimg.setImageBitmap(btimg);
                } else {
                    ivHeadimg.setImageResource(R.drawable.user_img_default);
                }
            } else {
                ivHeadimg.setImageResource(R.drawable.user_img_default);
            }

        }

        //头像未被修改
        isHeadimgChanged = false;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = getLayoutInflater();

        // These arrays are the same resources the edition dialogs load again on each click, so the
        // lists here and there hold the same entries.
        String[] chineseText = context.getResources().getStringArray(R.array.chinese_edition_api_array);
        String[] mathText = context.getResources().getStringArray(R.array.math_edition_api_array);
        String[] englishText = context.getResources().getStringArray(R.array.english_edition_api_array);

        // Arrays.asList gives fixed-size lists backed by the arrays. They can be read and searched
        // but not resized.
        listGrade = Arrays.asList(gradeText);
        listMath = Arrays.asList(mathText);
        listChinese = Arrays.asList(chineseText);
        listEnglish = Arrays.asList(englishText);

        // Example: a stored grade of "二年级" is at index 2, so the grade dialog opens with the third
        // entry selected.
        if (GPUtils.isLogin && childInfo != null) {
            if (listGrade.contains(childInfo.getGrade())) {
                clickPositionGrade = listGrade.indexOf(childInfo.getGrade());
            }

        } else {
            if (listGrade.contains(GPUtils.grade)) {
                clickPositionGrade = listGrade.indexOf(GPUtils.grade);
            }
        }

    }

    /**
     * Pass 0 to open the add form, or a 1-based child position to edit that child, as explained at
     * the index field.
     */
    public static void actionStart(Context context, int index) {
        Intent intent = new Intent(context, SetChildInfoActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Changing the portrait requires isLogin. Unlike the name and gender handlers, a third-party
     * login alone sends the user to LoginActivity.
     */
    @OnClick(R.id.iv_set_child_info_headimg)
    protected void onHeadimgClick() {
        if (GPUtils.isLogin) {
            showDialogpic();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The new name comes back through onActivityResult under MODIFY_NICK_NAME, where it replaces
     * tvName and the toolbar title.
     */
    @OnClick(R.id.rl_set_child_info_name)
    protected void onNameClick() {
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            Intent modifyNickNameIntent = new Intent(this, ModifyNickNameActivity.class);
            startActivityForResult(modifyNickNameIntent, MODIFY_NICK_NAME);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_set_child_info_gender)
    protected void onGenderClick() {
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            showgenderDialog();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike name and gender, choosing a grade needs no login. The selected position is saved so
     * the next dialog opens on the same entry, but nothing is stored until onSaveClick.
     */
    @OnClick(R.id.rl_set_child_info_grade)
    protected void onGradeClick() {
        MobclickAgent.onEvent(context, "gradeChange");

        DialogFactory.CreateAppListDialog(context, "请选择年级", listGrade, listGrade.get(clickPositionGrade),
                new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        clickPositionGrade = position;
                        tvGrade.setText(listGrade.get(position));
                        dialog.dismiss();
                    }
                }).

                show();


    }

    /**
     * The dialog highlights whichever entry equals the current text. Picking an entry only changes
     * the TextView, and onSaveClick reads it back later.
     */
    @OnClick(R.id.rl_set_child_info_version_chinese)
    protected void onVersionChineseClick() {
        String[] chineseEditions = getResources().getStringArray(R.array.chinese_edition_api_array);
        final List<String> chineseEditionList = Arrays.asList(chineseEditions);
        DialogFactory.CreateAppListDialog(mContext, "教材版本", chineseEditionList, tvVersionChinese.getText().toString(),
                new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        tvVersionChinese.setText(chineseEditionList.get(position));
                    }
                }).show();
    }

    @OnClick(R.id.rl_set_child_info_version_math)
    protected void onVersionMathClick() {
        String[] mathEditions = getResources().getStringArray(R.array.math_edition_api_array);
        final List<String> mathEditionList = Arrays.asList(mathEditions);
        DialogFactory.CreateAppListDialog(mContext, "教材版本", mathEditionList, tvVersionMath.getText().toString(),
                new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        tvVersionMath.setText(mathEditionList.get(position));
                    }
                }).show();
    }

    @OnClick(R.id.rl_set_child_info_version_english)
    protected void onVersionEnglishClick() {
        String[] englishEditions = getResources().getStringArray(R.array.english_edition_api_array);
        final List<String> englishEditionList = Arrays.asList(englishEditions);
        DialogFactory.CreateAppListDialog(mContext, "教材版本", englishEditionList, tvVersionEnglish.getText().toString(),
                new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        tvVersionEnglish.setText(englishEditionList.get(position));
                    }
                }).show();
    }

    /**
     * Add mode validates the form, uploads it, and inserts a ChildInfo on success. Edit mode, when
     * logged in, may update the global selection first and then uploads the changes. Guest edit
     * mode writes only globals and preferences.
     */
    @OnClick(R.id.tv_activity_set_child_info_save)
    protected void onSaveClick() {
        if(index == 0){ //添加孩子
            List<ChildInfo> childinfos = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);
            // The check counts existing rows, so with 0 to 3 stored children a new one may be
            // added, which makes at most four. With 4 already stored, it shows the failure toast.
            if(childinfos.size() <= 3) { //最多添加四个孩子
                // Fields are checked in screen order, and the first empty one shows its own prompt
                // and returns before finish, so the user stays on the form to fix it.
                if(TextUtils.isEmpty(tvName.getText().toString())){
                    GPUtils.toast(context,"请输入宝贝姓名~");
                    return;
                }else if(TextUtils.isEmpty(tvGender.getText().toString())){
                    GPUtils.toast(context,"请选择宝贝性别~");
                    return;
                }else if(TextUtils.isEmpty(tvGrade.getText().toString())){
                    GPUtils.toast(context,"请选择宝贝年级~");
                    return;
                }else if(TextUtils.isEmpty(tvVersionChinese.getText().toString())){
                    GPUtils.toast(context,"请选择宝贝语文教材版本~");
                    return;
                }else if(TextUtils.isEmpty(tvVersionMath.getText().toString())){
                    GPUtils.toast(context,"请选择宝贝数学教材版本~");
                    return;
                }else if(TextUtils.isEmpty(tvVersionEnglish.getText().toString())){
                    GPUtils.toast(context,"请选择宝贝英语教材版本~");
                    return;
                }else {
                    // The map always holds the "child_portrait" key. Its value is null when the
                    // portrait was not changed during this visit.
                    Map<String, File> imgMap = new HashMap<>();
                    File imgFile = null;
                    if(isHeadimgChanged) {
                        imgFile = new File(childImgFile +sqlimgname);
                    }
                    imgMap.put("child_portrait",imgFile);
                    // The request carries the user id, name, grade, gender and portrait. The three
                    // editions are kept only in the local row written by the success callback.
                    VolleyHttpUtil.uploadFileRequest(context,
                            UpLoadImgApi.addChildren(GPUtils.userId, tvName.getText().toString(),
                            tvGrade.getText().toString(), tvGender.getText().toString(), imgMap), //第一个是userid
                            new BaseRequestListener() {
                        @Override
                        public void onSuccess(BaseBean response) {
                            Toast.makeText(context, "添加孩子成功！", Toast.LENGTH_SHORT).show();
                            MobclickAgent.onEvent(context,"U_E_AddChildSuccess");
                            // The cast relies on this endpoint's response being an
                            // AddChildrenBaseBean, whose child_id becomes the new row's child id.
                            AddChildrenBaseBean addbean =(AddChildrenBaseBean) response;
                            childInfo.setChildid(addbean.child_id);
                            childInfo.setName(tvName.getText().toString());
                            childInfo.setGender(tvGender.getText().toString());
                            childInfo.setGrade(tvGrade.getText().toString());
                            childInfo.setChineseVersion(tvVersionChinese.getText().toString());
                            childInfo.setMathVersion(tvVersionMath.getText().toString());
                            childInfo.setEnglishVersion(tvVersionEnglish.getText().toString());
                            childInfo.setParentid(GPUtils.userId);

                            if (isHeadimgChanged) {
                                childInfo.setImagePath(childImgFile + sqlimgname);
                            }
                            // Saving the new object inserts a row linked to the parent through
                            // setParentid, so later queries on "parentid = ?" find it.
                            childInfo.save();

                            // Subscribers refresh on this message. This activity's own
                            // onEventMainThread ignores it because it reacts only to
                            // "LoginSuccess".
                            EventBus.getDefault().post(new LoginInEvent("is_child_info_seted"));
                        }
                    }, new BaseErrorListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(context, "添加孩子失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else {
                Toast.makeText(context, "添加孩子失败！", Toast.LENGTH_SHORT).show();
            }
            // finish runs as soon as the request is queued, on both the success and limit
            // branches, and does not wait for the request callbacks.
            finish();



        }else { //修改或者游客信息
            MobclickAgent.onEvent(context, "U_E_ChangeUserInfo");
            if (GPUtils.isLogin) {

                // Only when the edited child is the currently selected one are the global grade
                // and editions and their preferences overwritten. The four change flags are set to
                // true so code that reads these preferences can tell the values changed.
                if (StringUtils.isEquals(GPUtils.childId, childInfo.getChildid())) {
                    GPUtils.grade = tvGrade.getText().toString();
                    GPUtils.versionChinese = tvVersionChinese.getText().toString();
                    GPUtils.versionMath = tvVersionMath.getText().toString();
                    GPUtils.versionEnglish = tvVersionEnglish.getText().toString();

                    editor.putString("grade", GPUtils.grade);
                    editor.putString("versionChinese", GPUtils.versionChinese);
                    editor.putString("versionMath", GPUtils.versionMath);
                    editor.putString("versionEnglish", GPUtils.versionEnglish);
                    editor.putBoolean("isChanged", true);
                    editor.putBoolean("isMathChanged", true);
                    editor.putBoolean("isChineseChanged", true);
                    editor.putBoolean("isEnglishChanged", true);
                    editor.commit();
                }


                Map<String, File> imgMap = new HashMap<>();
                File imgFile = null;

                if (isHeadimgChanged) {
                    imgFile = new File(childImgFile + sqlimgname);
                }

                imgMap.put("child_portrait", imgFile);

                // The modify request identifies the child by its stored child id and sends the
                // name, grade, gender and optional portrait, the same fields as the add request.
                VolleyHttpUtil.uploadFileRequest(context,
                        UpLoadImgApi.modifyUserInfo(GPUtils.userId, childInfo.getChildid(), tvName.getText().toString(),
                        tvGrade.getText().toString(), tvGender.getText().toString(), imgMap), //第一个是userid
                        new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        Toast.makeText(context, "修改孩子信息成功！", Toast.LENGTH_SHORT).show();
                        childInfo.setName(tvName.getText().toString());
                        childInfo.setGender(tvGender.getText().toString());
                        childInfo.setGrade(tvGrade.getText().toString());
                        childInfo.setChineseVersion(tvVersionChinese.getText().toString());
                        childInfo.setMathVersion(tvVersionMath.getText().toString());
                        childInfo.setEnglishVersion(tvVersionEnglish.getText().toString());
                        // updateAll writes the values set so far to every row matching this parent
                        // and child id. The image path is set afterwards and is written only by
                        // the save that follows.
                        childInfo.updateAll("parentid = ? and childid = ?", childInfo.getParentid(), childInfo.getChildid());

                        if (isHeadimgChanged) {
                            childInfo.setImagePath(childImgFile + sqlimgname);
                        }
                        childInfo.save();
                        EventBus.getDefault().post(new LoginInEvent("is_child_info_seted"));
                    }
                }, new BaseErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, "修改孩子信息失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // Before a guest edit overwrites the current grade and editions, they are copied
                // into the last* globals and preferences so the earlier selection can still be
                // read.
                GPUtils.lastGrade = GPUtils.grade;
                GPUtils.lastVersionChinese = GPUtils.versionChinese;
                GPUtils.lastVersionMath = GPUtils.versionMath;
                GPUtils.lastVersionEnglish = GPUtils.versionEnglish;

                GPUtils.grade = tvGrade.getText().toString();
                GPUtils.versionChinese = tvVersionChinese.getText().toString();
                GPUtils.versionMath = tvVersionMath.getText().toString();
                GPUtils.versionEnglish = tvVersionEnglish.getText().toString();

                editor.putString("lastVersionChinese", GPUtils.lastVersionChinese);
                editor.putString("lastGrade", GPUtils.lastGrade);
                editor.putString("lastVersionMath", GPUtils.lastVersionMath);
                editor.putString("lastVersionEnglish", GPUtils.lastVersionEnglish);

                editor.putString("grade", GPUtils.grade);
                editor.putString("versionChinese", GPUtils.versionChinese);
                editor.putString("versionMath", GPUtils.versionMath);
                editor.putString("versionEnglish", GPUtils.versionEnglish);
                editor.putBoolean("isChanged", true);
                editor.putBoolean("isMathChanged", true);
                editor.putBoolean("isChineseChanged", true);
                editor.putBoolean("isEnglishChanged", true);
                editor.commit();
            }
            // As in add mode, finish follows right after the request is started or the guest
            // values are committed.
            finish();
        }
    }

    //删除孩子
    private DialogFactory.OnBtnClickListener deleteChildCancelListener = new DialogFactory.OnBtnClickListener() {
        @Override
        public void onBtnClick(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * After a confirmed delete, the server request runs. Its success callback removes the local
     * row by database id, posts a refresh event, and makes the first remaining child current
     * through saveInfo.
     */
    private DialogFactory.OnBtnClickListener deleteChildConfirmListener = new DialogFactory.OnBtnClickListener() {
        @Override
        public void onBtnClick(Dialog dialog) {
            dialog.dismiss();
            // The user id is stored as text but sent as an int, so a non-numeric id throws
            // NumberFormatException here.
            VolleyHttpUtil.executeRequest(context, SetChildrenInfoApi.deleteChildren(Integer.parseInt(GPUtils.userId), childInfo.getChildid()), new BaseRequestListener() {
                @Override
                public void onSuccess(BaseBean response) {
                    Toast.makeText(context, "删除孩子成功！", Toast.LENGTH_SHORT).show();
                    MobclickAgent.onEvent(context, "U_E_DeleteChild");

                    DataSupport.delete(ChildInfo.class, childInfo.getId());

                    EventBus.getDefault().post(new LoginInEvent("is_child_info_seted"));

                    List<ChildInfo> childinfoList = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);
                    // The click handler opens this dialog only when at least two rows exist, which
                    // leaves one for get(0) after the local delete.
                    saveInfo(childinfoList.get(0));
                }
            }, new BaseErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(context, "删除孩子失败！", Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
    };


    /**
     * Toolbar delete action. Users who are not logged in go to LoginActivity, and a parent with
     * one child or none sees a toast instead of the confirmation dialog.
     */
    private View.OnClickListener deleteChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                List<ChildInfo> childinfos = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);
                // Example: with one stored child, the size is 1, so deletion is refused and every
                // parent keeps at least one child.
                if (childinfos.size() <= 1) {
                    GPUtils.toast(context, "现在只有一个孩子，不能删除哦~");
                } else {
                    DialogFactory.createAppDialog(mContext, "删除学生信息，学习数据\n也会被删除，确定删除吗？", "取消", "确定", true,
                            deleteChildCancelListener, deleteChildConfirmListener).show();
                }
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    //登录成功后刷新孩子信息
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginInEvent event) {
        // After a login, the form shows the parent's first stored child, replacing the guest
        // values. If the parent has no rows, only the portrait flag is reset.
        if (TextUtils.equals(event.getMsg(), "LoginSuccess")) { //登录成功
            List<ChildInfo> childinfoList = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);
            if (childinfoList.size() != 0) {
                childInfo = childinfoList.get(0);
                tvName.setText(childInfo.getName());
                tvGender.setText(childInfo.getGender());
                tvGrade.setText(childInfo.getGrade());
                tvVersionChinese.setText(childInfo.getChineseVersion());
                tvVersionMath.setText(childInfo.getMathVersion());
                tvVersionEnglish.setText(childInfo.getEnglishVersion());
                setToolbarTitle(childInfo.getName());

                if (!TextUtils.isEmpty(childInfo.getImagePath())) { //设置头像
                    btimg = BitmapFactory.decodeFile(childInfo.getImagePath());
                    if (btimg != null) {
                        ivHeadimg.setImageBitmap(btimg);
                    } else {
                        ivHeadimg.setImageResource(R.drawable.user_img_default);
                    }
                } else {
                    ivHeadimg.setImageResource(R.drawable.user_img_default);
                }
            }
            //头像未被修改
            isHeadimgChanged = false;
        }
    }

    //AlertDialog
    private void showDialogpic() {
        // The bottom sheet reuses the alert_dialog layout and its three rows: take photo, pick
        // photo and cancel. Tapping outside it dismisses it.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.BOTTOM);
        RelativeLayout TakePhoto = (RelativeLayout) window.findViewById(R.id.rl_take_photo);
        RelativeLayout PickPhoto = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
        RelativeLayout Cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);

        //从相册选取
        PickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery
                        .setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery,
                        IMAGE_REQUEST_CODE);
                // The name is chosen here so that the crop result saved later in setPicToView is
                // written under it.
                sqlimgname = GPUtils.getCurrentTimeForPhoto() + ".jpg";
                if (GPUtils.hasSdcard()) {
                    intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(childImgFile, sqlimgname)));
                }
                dlg.cancel();
            }
        });

        //照相
        TakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                if (GPUtils.hasSdcard()) {
                    // When storage is present, the camera writes the full-size photo to the
                    // portrait directory under this name, and onActivityResult reads it back from
                    // that path.
                    sqlimgname = GPUtils.getCurrentTimeForPhoto() + ".jpg";
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(childImgFile, sqlimgname)));

                }
                startActivityForResult(intentFromCapture,
                        CAMERA_REQUEST_CODE);
                dlg.cancel();
            }
        });

        //取消
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * 在访问ActivityForResult之后，选择返回结果后执行的操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result of any kind returns without calling super, so an abandoned pick or
        // crop leaves the portrait and sqlimgname as they were.
        if (resultCode == RESULT_CANCELED) { //取消操作
        } else {
            switch (requestCode) {
                // A gallery result passes the returned content URI straight to the crop step.
                case IMAGE_REQUEST_CODE: //***直接获取整张图片进行裁剪
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE: //拍照
                    // The camera result path rebuilds the location the capture intent wrote to,
                    // from the same directory and sqlimgname.
                    if (GPUtils.hasSdcard()) {
                        File tempFile = new File(
                                childImgFile + "/"+sqlimgname);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                // Only the crop step delivers the bitmap that is displayed and saved. A null
                // intent skips it and leaves isHeadimgChanged unchanged.
                case RESULT_REQUEST_CODE:
                    //外拍图片获取图片之后进行的操作，缩放并显示图片
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                // ModifyNickNameActivity returns the new name in the "name" extra. The name is
                // shown in the form and the toolbar but stored only on save.
                case MODIFY_NICK_NAME:
                    tvName.setText(data.getStringExtra("name"));
                    setToolbarTitle(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 截取缩放图片
     */
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 selection scaled to 320 by 320. Because return-data is
        // true, the result comes back as a bitmap in the "data" extra, which getImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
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
     */
    @SuppressWarnings("deprecation")
    private void getImageToView(Intent data) {
        // Shows the cropped bitmap at once. The changed flag follows whether the file write
        // succeeded, so a failed write means no portrait is uploaded even though the new image is
        // on screen.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            ivHeadimg.setImageDrawable(drawable);
            //头像已修改
            isHeadimgChanged = setPicToView(photo) != null;
        }
    }

    /*
     * 把Bitmap图片保存到本地，并返回图片路径.
     */
    private String setPicToView(Bitmap mBitmap) {
        // Returns null when external storage is not mounted or the file cannot be opened.
        // Otherwise it writes the bitmap as a JPEG at quality 100 and returns the full path.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return null;
        }
        FileOutputStream out = null;
        File file = new File(childImgFile);
        // The directory is created again here in case it was removed after getChildImgPath made
        // it.
        file.mkdirs();
        try {
            out = new FileOutputStream(childImgFile + sqlimgname);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is flushed and closed in finally, so the file is completed on every path
            // where it was opened.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return childImgFile + sqlimgname;
    }

    /**
     * Reuses the photo sheet's layout: the take-photo row becomes "王子" and the pick-photo row
     * becomes "公主". The chosen label goes into tvGender, and that text is what onSaveClick sends
     * as gender.
     */
    private void showgenderDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.BOTTOM);
        RelativeLayout rlBoy = (RelativeLayout) window.findViewById(R.id.rl_take_photo);
        RelativeLayout rlGirl = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
        RelativeLayout Cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);

        TextView tvBoy = (TextView) window.findViewById(R.id.tv_take_photo);
        TextView tvGirl = (TextView) window.findViewById(R.id.tv_pick_photo);

        final ImageView Selectboy = (ImageView) window.findViewById(R.id.iv_select_boy);
        final ImageView Selectgirl = (ImageView) window.findViewById(R.id.iv_select_girl);

        tvBoy.setText("王子");
        tvGirl.setText("公主");

        //王子
        rlBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Selectboy.setVisibility(View.VISIBLE);
                Selectgirl.setVisibility(View.GONE);
                tvGender.setText("王子");
                dlg.cancel();
            }
        });


        //公主
        rlGirl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Selectboy.setVisibility(View.GONE);
                Selectgirl.setVisibility(View.VISIBLE);
                tvGender.setText("公主");
                dlg.cancel();
            }
        });

        //取消
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }


    /**
     * Makes the given child the current selection: it copies the grade, editions, id and name into
     * GPUtils and preferences, announces the switch to logged-in subscribers, and closes the
     * screen. A null child does nothing.
     */
    private void saveInfo(ChildInfo childInfo) {
        if (childInfo != null) {
            GPUtils.grade = childInfo.getGrade();
            GPUtils.versionChinese = childInfo.getChineseVersion();
            GPUtils.versionMath = childInfo.getMathVersion();
            GPUtils.versionEnglish = childInfo.getEnglishVersion();
            GPUtils.childId = childInfo.getChildid();
            GPUtils.childName = childInfo.getName();

            SharedPreferences sharedPreferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("grade", GPUtils.grade);
            editor.putString("versionChinese", GPUtils.versionChinese);
            editor.putString("versionMath", GPUtils.versionMath);
            editor.putString("versionEnglish", GPUtils.versionEnglish);
            editor.putString("childId", GPUtils.childId);
            editor.putString("childName", GPUtils.childName);

            editor.commit();

            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                EventBus.getDefault().post(new SwitchChildEvent(GPUtils.childName));
            }

            finish();
        }
    }

    /**
     * Builds a directory path under the external storage root ending in the given name, creates it
     * if it is absent, and appends a trailing "/" so callers can concatenate a file name directly.
     */
    private String getChildImgPath(String filename) {
        //判断sdcard是否挂载
        String destDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            destDir = sdDir + "/BelvaTia/" + filename;
            File destinationDir = new File(destDir);
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }
        } else {
            File sdDir = new File("");
            destDir = sdDir + "/BelvaTia/" + filename;
            File destinationDir = new File(destDir);
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }
        }
        System.out.println("destDir++" + destDir);
        // Callers depend on this trailing separator, for example childImgFile + sqlimgname in
        // setPicToView and onSaveClick.
        destDir += "/";
        return destDir;
    }
}
