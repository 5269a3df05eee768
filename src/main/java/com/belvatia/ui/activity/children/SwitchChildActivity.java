/*
 * Lets the user choose which of up to three children is active and edit that child's grade and its
 * math, Chinese and English textbook versions. In guest mode (neither login flag set), one
 * placeholder child shows the global GPUtils values, and each pick is written straight to GPUtils
 * and the shared preferences. When logged in, children are loaded from the LitePal ChildInfo table
 * by parent id, and each pick updates the selected ChildInfo row. initView loads data and fills
 * the tiles; setView, run on each resume and child tap, picks childUsingInfo, frames its tile and
 * fills the four text views through setDialog. Leaving by back runs saveInfo, which copies the
 * shown values into GPUtils and preferences, posts a SwitchChildEvent and finishes.
 */
package com.belvatia.ui.activity.children;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.AppPrefs;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.adapter.SettingApapter;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.StringUtils;
import com.belvatia.widget.CircularImage;
import com.raldeza.models.LoginInEvent;
import com.raldeza.models.ShowGradeInHomefragEvent;
import com.raldeza.models.SwitchChildEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SwitchChildActivity extends BaseActivity {
    private Context context;
    private TextView gradeShowTextView = null;
    private TextView mathShowTextView = null;
    private TextView chineseShowTextView = null;
    private TextView englishShowTextView = null;

    private RelativeLayout rlSetGrade;
    private RelativeLayout rlMathVersion = null;
    private RelativeLayout rlChineseVersion = null;
    private RelativeLayout rlEnglishVersion = null;

    /**
     * Each click position is the index of the current value in its option list, or -1 when the
     * value is not an option. It is handed to the adapter as the highlighted row when a picker
     * opens, and updated when a row is tapped.
     */
    private int clickPositionGrade = -1;
    private int clickPositionMath = -1;
    private int clickPositionChinese = -1;
    private int clickPositionEnglish = -1;

    /**
     * One dialog and one ListView field serve all four pickers. Each picker replaces the dialog's
     * content view and rebinds lv, so they always belong to the picker opened last.
     */
    private ListView lv;
    private Dialog dialog;

    private LayoutInflater inflater;

    /**
     * Reassigned each time a picker opens. The row click handlers read this field at click time
     * rather than capturing it, so they act on the adapter of the open picker.
     */
    private SettingApapter myAdapter;
    private List<String> listGrade;
    private List<String> listMath;
    private List<String> listChinese;
    private List<String> listEnglish;

    private RelativeLayout Child1, Child2, Child3, ChildAdd;
    private TextView Child1Name, Child2Name, Child3Name;
    private TextView Child1Grade, Child2Grade, Child3Grade;
    private CircularImage childImg1, childImg2, childImg3;

    /**
     * Loaded from a string-array resource in onCreate, while the other option arrays are inline.
     * In every array, entry 0 is row 0 of its picker, and taps on row 0 are ignored.
     */
    private String[] chineseText;
    private String[] gradeText = {"请选择年级", "学龄前", "一年级", "二年级", "三年级",
            "四年级", "五年级", "六年级", "初中"};
    private String[] mathText = {"请选择数学教材版本", "人教版", "北师大版", "苏教版",
            "冀教版", "沪教版", "浙教版", "北京课改版", "陕教版", "西南师大版", "青岛版",
            "其他版本"};
    private String[] englishText = {"请选择英语教材版本", "人教新起点", "人教PEP",
        "精通版", "人教灵通版", "北师大版", "北师大三年级起", "苏教旧版", "苏教高清版",
        "冀教版一年级起", "冀教版三年级起", "沪教牛津版", "沪教新世纪版",
        "北京课改版", "外研版一年级起", "外研版三年级起", "上教版", "上教社牛津全国版",
        "上海外国语教育出版社", "广州版", "粤人版", "粤教版", "教科版", "教科EEC",
        "北京出版社", "清华大学版", "辽宁师大版", "译林出版社高清版", "香港朗文", "新蕾出版社",
        "鲁教版", "湘鲁版", "科普版", "陕旅版", "湘少版", "重大版", "川教三年级起"};

    /**
     * Filled only in the logged-in branch of initView, so it stays null in guest mode.
     */
    private List<ChildInfo> childList;
    /**
     * The child whose values are shown and edited. setView assigns it; when childIndex matches no
     * branch there, it keeps its previous value.
     */
    private ChildInfo childUsingInfo;

    /**
     * Tile index 0 to 2 of the selected child; -1 until initView resolves it.
     */
    private int childIndex = -1;

    /**
     * Opened in initView on the GPUtils.SHAREDPREFERENCES_NAME file and shared by all four pickers
     * for their writes.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_child);
        context = this;
        // Must be set before initView, which builds listChinese by iterating this array.
        chineseText = context.getResources().getStringArray(R.array.chinese_edtion_array_old);

        // Enables the two onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);

        gradeShowTextView = (TextView) findViewById(R.id.tv_grade);
        mathShowTextView = (TextView) findViewById(R.id.tv_math_version);
        chineseShowTextView = (TextView) findViewById(R.id.tv_chinese_version);
        englishShowTextView = (TextView) findViewById(R.id.tv_english_version);
        rlSetGrade = (RelativeLayout) findViewById(R.id.rl_grade);
        rlMathVersion = (RelativeLayout) findViewById(R.id.rl_math_version);
        rlChineseVersion = (RelativeLayout) findViewById(R.id.rl_chinese_version);
        rlEnglishVersion = (RelativeLayout) findViewById(R.id.rl_english_version);

        Child1 = (RelativeLayout) findViewById(R.id.rl_activity_switch_child_1);
        Child1Name = (TextView) findViewById(R.id.tv_activity_switch_child_1_name);
        Child1Grade = (TextView) findViewById(R.id.tv_activity_switch_child_1_grade);
        childImg1 = (CircularImage) findViewById(R.id.iv_activity_switch_child_1);

        Child2 = (RelativeLayout) findViewById(R.id.rl_activity_switch_child_2);
        Child2Name = (TextView) findViewById(R.id.tv_activity_switch_child_2_name);
        Child2Grade = (TextView) findViewById(R.id.tv_activity_switch_child_2_grade);
        childImg2 = (CircularImage) findViewById(R.id.iv_activity_switch_child_2);

        Child3 = (RelativeLayout) findViewById(R.id.rl_activity_switch_child_3);
        Child3Name = (TextView) findViewById(R.id.tv_activity_switch_child_3_name);
        Child3Grade = (TextView) findViewById(R.id.tv_activity_switch_child_3_grade);
        childImg3 = (CircularImage) findViewById(R.id.iv_activity_switch_child_3);

        ChildAdd = (RelativeLayout) findViewById(R.id.rl_activity_switch_add_child);

        Child1.setOnClickListener(new Child1Listener());
        Child2.setOnClickListener(new Child2Listener());
        Child3.setOnClickListener(new Child3Listener());
        ChildAdd.setOnClickListener(new ChildAddListener());

        rlSetGrade.setOnClickListener(new GradeClickListener());
        rlMathVersion.setOnClickListener(new MathClickListener());
        rlChineseVersion.setOnClickListener(new ChineseClickListener());
        rlEnglishVersion.setOnClickListener(new EnglishClickListener());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
    }

    /**
     * Called from onCreate and from both event handlers. Each call creates a new Dialog and new
     * option lists, and reapplies tile visibility from the login state.
     */
    private void initView() {
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        editor = preferences.edit();

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = getLayoutInflater();

        listGrade = fillData(gradeText);
        listMath = fillData(mathText);
        listChinese = fillData(chineseText);
        listEnglish = fillData(englishText);

        // Guest mode shows a single tile from the GPUtils globals. Tile 2 is INVISIBLE so it keeps
        // its space, while tile 3 is GONE. setDialog is called here because setView's guest branch
        // only sets the title.
        if(!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            Child1.setVisibility(View.VISIBLE);
            Child2.setVisibility(View.INVISIBLE);
            Child3.setVisibility(View.GONE);
            ChildAdd.setVisibility(View.VISIBLE);
            Child1Grade.setText(GPUtils.grade);
            Child1Name.setText("我的孩子");
            childImg1.setImageResource(R.drawable.user_img_default);
            childIndex = 0;
            setDialog(GPUtils.grade, GPUtils.versionChinese, GPUtils.versionMath, GPUtils.versionEnglish);
        }
        else {
            // LitePal query for every ChildInfo row whose parentid equals GPUtils.userId.
            childList = DataSupport.where("parentid = ?", GPUtils.userId).find(ChildInfo.class);

            // With a null or empty list nothing is drawn, and childIndex keeps its value, which is
            // -1 on the first call.
            if(childList != null && childList.size() != 0) {
                // Visibility follows the child count. For example, two children show tiles 1 and 2
                // plus the add tile, while three children show all three tiles and hide the add
                // tile. Any other count falls to the single-tile layout.
                switch(childList.size()) {
                    case 1:
                        Child1.setVisibility(View.VISIBLE);
                        Child2.setVisibility(View.INVISIBLE);
                        Child3.setVisibility(View.GONE);
                        ChildAdd.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Child1.setVisibility(View.VISIBLE);
                        Child2.setVisibility(View.VISIBLE);
                        Child3.setVisibility(View.GONE);
                        ChildAdd.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        Child1.setVisibility(View.VISIBLE);
                        Child2.setVisibility(View.VISIBLE);
                        Child3.setVisibility(View.VISIBLE);
                        ChildAdd.setVisibility(View.GONE);
                        break;
                    default:
                        Child1.setVisibility(View.VISIBLE);
                        Child2.setVisibility(View.INVISIBLE);
                        Child3.setVisibility(View.GONE);
                        ChildAdd.setVisibility(View.VISIBLE);
                        break;

                }
                // childIndex becomes the position of the row whose child id equals
                // GPUtils.childId; if several match, the last one wins. Only the first three rows
                // are drawn on tiles.
                for(int i = 0; i < childList.size(); i++) {
                    ChildInfo childInfo = childList.get(i);
                    if(TextUtils.equals(childInfo.getChildid(), GPUtils.childId)) {
                        childIndex = i;
                    }
                    // decodeFile is called even for an empty path. A null bitmap or an empty path
                    // falls back to the default avatar.
                    Bitmap btimg = BitmapFactory.decodeFile(childInfo.getImagePath());
                    if(i == 0) {
                        Child1Name.setText(childInfo.getName());
                        Child1Grade.setText(childInfo.getGrade());
                        if(!TextUtils.isEmpty(childInfo.getImagePath()) && btimg != null) {
                            childImg1.setImageBitmap(btimg);
                        }
                        else {
                            childImg1.setImageResource(R.drawable.user_img_default);
                        }
                    }
                    else if(i == 1) {
                        Child2Name.setText(childInfo.getName());
                        Child2Grade.setText(childInfo.getGrade());
                        if(!TextUtils.isEmpty(childInfo.getImagePath()) && btimg != null) {
                            childImg2.setImageBitmap(btimg);
                        }
                        else {
                            childImg2.setImageResource(R.drawable.user_img_default);
                        }
                    }
                    else if(i == 2) {
                        Child3Name.setText(childInfo.getName());
                        Child3Grade.setText(childInfo.getGrade());
                        if(!TextUtils.isEmpty(childInfo.getImagePath()) && btimg != null) {
                            childImg3.setImageBitmap(btimg);
                        }
                        else {
                            childImg3.setImageResource(R.drawable.user_img_default);
                        }
                    }
                }
                // When no row matches the stored child id, the first child is selected.
                if(childIndex == -1) {
                    childIndex = 0;
                }
            }
        }

    }

    /**
     * Guest mode only sets the title. When logged in, the size checks keep childList.get within
     * bounds. The chosen tile gets the frame drawable and the other two tiles have their
     * background cleared with resource 0.
     */
    private void setView() {
        if(!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            setActionbarTitle("我的孩子");
        }
        else {
            if(childIndex == 0 && childList.size() >= 1) {
                childUsingInfo = childList.get(0);
                Child1.setBackgroundResource(R.drawable.frame);
                Child2.setBackgroundResource(0);
                Child3.setBackgroundResource(0);
            }
            else if(childIndex == 1 && childList.size() >= 2) {
                childUsingInfo = childList.get(1);
                Child2.setBackgroundResource(R.drawable.frame);
                Child1.setBackgroundResource(0);
                Child3.setBackgroundResource(0);
            }
            else if(childIndex == 2 && childList.size() >= 3) {
                childUsingInfo = childList.get(2);
                Child3.setBackgroundResource(R.drawable.frame);
                Child1.setBackgroundResource(0);
                Child2.setBackgroundResource(0);
            }
            // Only a row with a positive id fills the four fields and the title. Note that the
            // arguments are passed in grade, Chinese, math, English order to match setDialog's
            // parameters.
            if (childUsingInfo != null && childUsingInfo.getId() > 0) {
                setDialog(childUsingInfo.getGrade(), childUsingInfo
                        .getChineseVersion(), childUsingInfo.getMathVersion(),
                        childUsingInfo.getEnglishVersion());
                setActionbarTitle(childUsingInfo.getName());
            }
        }
    }

    /**
     * Shows the four values, with a placeholder for any empty one, and recomputes each highlight
     * index. For example, a grade equal to gradeText[4] gives clickPositionGrade 4, while an empty
     * grade shows the placeholder and gives -1 because the empty string is not an option.
     */
    private void setDialog(String gradeShow, String chineseShow,
                           String mathShow, String englishShow) {
        // Runs before the display and index steps. An empty English value therefore shows this
        // default and is stored under "versionEnglish" through AppPrefs, and it gets highlight
        // index 1, its place in englishText.
        if (StringUtils.isEmpty(englishShow)) {
            englishShow = "人教新起点";
            AppPrefs.setPrefsAPPValues("versionEnglish",
                    englishShow);
        }
        if (StringUtils.isEmpty(gradeShow)) {
            gradeShowTextView.setText("请选择");
        } else {
            gradeShowTextView.setText(gradeShow);
        }

        if (StringUtils.isEmpty(mathShow)) {
            mathShowTextView.setText("请选择");
        } else {
            mathShowTextView.setText(mathShow);
        }
        if (StringUtils.isEmpty(chineseShow)) {
            chineseShowTextView.setText("请选择");
        } else {
            chineseShowTextView.setText(chineseShow);
        }
        if (StringUtils.isEmpty(englishShow)) {
            englishShowTextView.setText("请选择");
        } else {
            englishShowTextView.setText(englishShow);
        }

        // A highlight index is set to the value's option position. When the value is not one of
        // the options, it is reset to -1.
        if (listGrade.contains(gradeShow)) {
            clickPositionGrade = listGrade.indexOf(gradeShow);
        } else {
            clickPositionGrade = -1;
        }
        if (listMath.contains(mathShow)) {
            clickPositionMath = listMath.indexOf(mathShow);
        } else {
            clickPositionMath = -1;
        }
        if (listChinese.contains(chineseShow)) {
            clickPositionChinese = listChinese.indexOf(chineseShow);
        } else {
            clickPositionChinese = -1;
        }
        if (listEnglish.contains(englishShow)) {
            clickPositionEnglish = listEnglish.indexOf(englishShow);
        } else {
            clickPositionEnglish = -1;
        }
    }

    /**
     * Copies the array into a new mutable ArrayList in the same order. An empty array gives an
     * empty list, and a null array throws a NullPointerException at items.length.
     */
    public List<String> fillData(String[] items) {
        List<String> listTemp = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            listTemp.add(items[i]);
        }
        return listTemp;
    }

    /**
     * Tile taps only change the in-memory selection and redraw through setView. Nothing is stored
     * until saveInfo runs on back.
     */
    class Child1Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_ChangeChild");
            childIndex = 0;
            setView();
        }
    }

    class Child2Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_ChangeChild");
            childIndex = 1;
            setView();
        }
    }

    class Child3Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_ChangeChild");
            childIndex = 2;
            setView();
        }
    }

    /**
     * Guests are sent to LoginActivity. Logged-in users go to SetChildInfoActivity to add a child.
     */
    class ChildAddListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_AddChild");
            if(!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
            else {
                SetChildInfoActivity.actionStart(context, 0);
            }
        }
    }

    /**
     * After a login event, the login flags and user id may have changed, so the children are
     * reloaded and redrawn in the same initView then setView order that onCreate and onResume use.
     */
    public void onEventMainThread(LoginInEvent event) {
        initView();
        setView();
    }

    /**
     * Only a SwitchChildEvent whose message equals "upgrade_set_name" triggers the reload; any
     * other message is ignored.
     */
    public void onEventMainThread(SwitchChildEvent event) {
        if(TextUtils.equals(event.getMsg(), "upgrade_set_name")) {
            initView();
            setView();
        }
    }

    /**
     * The first back press (repeat count 0) saves and finishes, and returns true to consume the
     * key. Held-back repeats and all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resolved = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveInfo();
        } else {
            resolved = super.onKeyDown(keyCode, event);
        }
        return resolved;
    }


    /**
     * Sends the action-bar back button through the same save path as the hardware back key.
     */
    @Override
    protected void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Does not call super. saveInfo ends with finish(), which closes the screen.
     */
    @Override
    public void onBackPressed() {
        saveInfo();
    }

    /**
     * Only logged-in users save here, because guest picks were already written when they were
     * made. The current globals are first copied into the last* fields, then overwritten with the
     * shown values. finish() runs in both modes.
     */
    private void saveInfo() {
        if(GPUtils.isLogin || GPUtils.isThirdLogin) {
            GPUtils.lastGrade = GPUtils.grade;
            GPUtils.lastVersionMath = GPUtils.versionMath;
            GPUtils.lastVersionChinese = GPUtils.versionChinese;
            GPUtils.lastVersionEnglish = GPUtils.versionEnglish;
            GPUtils.lastChildId = GPUtils.childId;

            // Values are read from the text views, so an unset field is stored as its placeholder
            // text.
            GPUtils.grade = gradeShowTextView.getText().toString();
            GPUtils.versionChinese = chineseShowTextView.getText().toString();
            GPUtils.versionMath = mathShowTextView.getText().toString();
            GPUtils.versionEnglish = englishShowTextView.getText().toString();

            // The child id and name are updated only when a child was selected; otherwise the
            // previous values are written back.
            if(childUsingInfo != null) {
                GPUtils.childId = childUsingInfo.getChildid();
                GPUtils.childName = childUsingInfo.getName();
            }

            // A local editor on the same preferences file as the field editor. commit() writes
            // synchronously before the event is posted.
            SharedPreferences sharedPreferences = this.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastChildId", GPUtils.lastChildId);
            editor.putString("grade", GPUtils.grade);
            editor.putString("versionChinese", GPUtils.versionChinese);
            editor.putString("versionMath", GPUtils.versionMath);
            editor.putString("versionEnglish", GPUtils.versionEnglish);
            editor.putString("childId", GPUtils.childId);
            editor.putString("childName", GPUtils.childName);
            editor.commit();
            EventBus.getDefault().post(new SwitchChildEvent(GPUtils.childName));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the grade picker in the shared dialog with the current grade highlighted. A tap on any
     * row but row 0 applies that grade, closes the dialog and updates the shown text.
     */
    private class GradeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "gradeChange");
            final View convertGradeView = inflater.inflate(
                    R.layout.custom_setting_listview_grade, null);
            dialog.setContentView(convertGradeView);
            lv = (ListView) convertGradeView
                    .findViewById(R.id.lv_setting);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position != 0) {
                        // Both login flags are checked in these pickers. With neither set, the
                        // guest branch runs.
                        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                            GPUtils.lastGrade = gradeShowTextView.getText().toString();
                            editor.putString("lastGrade", GPUtils.lastGrade);
                            editor.commit();
                        }
                        // Both branches leave clickPositionGrade equal to position; the adapter's
                        // highlight is only pushed when the tapped row differs from the current
                        // one.
                        if (position != clickPositionGrade) {
                            clickPositionGrade = position;
                            myAdapter.setClickPosition(clickPositionGrade);
                        } else {
                            clickPositionGrade = position;
                        }

                        myAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                            if (childUsingInfo != null
                                    && childUsingInfo.getId() > 0) {
                                // Writes the chosen grade to the selected child's row by its id.
                                // For example, tapping row 4 stores listGrade.get(4).
                                childUsingInfo.setGrade(listGrade.get(position));
                                childUsingInfo.update(childUsingInfo.getId());
                            }
                        } else {
                            // In guest mode the choice goes straight to the global and to the
                            // "grade" preference, since saveInfo skips guests.
                            GPUtils.grade = listGrade
                                    .get(position);
                            editor.putString("grade", GPUtils.grade);
                            editor.commit();
                        }
                        gradeShowTextView.setText(listGrade
                                .get(position));
                        // Only guests post the home-screen grade event, carrying the GPUtils.grade
                        // value that the guest branch just set.
                        if (!GPUtils.isLogin && !GPUtils.isThirdLogin)
                            EventBus.getDefault()
                                    .post(new ShowGradeInHomefragEvent(GPUtils.grade));
                    }
                }
            });
            // These flags are committed as soon as the picker opens, whether or not a row is then
            // picked. The grade picker sets three flags and leaves isEnglishChanged unset.
            editor.putBoolean("isChanged", true);
            editor.putBoolean("isMathChanged", true);
            editor.putBoolean("isChineseChanged", true);
            editor.commit();

            // The adapter is created after the listener; the listener reads myAdapter only when a
            // row is tapped, so it sees this instance.
            myAdapter = new SettingApapter(context, listGrade);
            lv.setAdapter(myAdapter);
            // Highlights the current grade, or no row when the index is -1.
            myAdapter.setClickPosition(clickPositionGrade);
            myAdapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    /**
     * Same flow as the grade picker, applied to the math version, with no home-screen event.
     * Guests keep the previous shown value in lastVersionMath.
     */
    private class MathClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "modifymath");
            final View convertMathView = inflater.inflate(
                    R.layout.custom_setting_listview_grade, null);
            dialog.setContentView(convertMathView);
            lv = (ListView) convertMathView
                    .findViewById(R.id.lv_setting);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> paramAdapterView,
                                        View paramView, int position, long paramLong) {
                    if (position != 0) {
                        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                            GPUtils.lastVersionMath = mathShowTextView.getText().toString();
                            editor.putString("lastVersionMath", GPUtils.lastVersionMath);
                            editor.commit();
                        }
                        if (position != clickPositionMath) {
                            clickPositionMath = position;
                            myAdapter.setClickPosition(clickPositionMath);
                        } else {
                            clickPositionMath = position;
                        }

                        myAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                            if (childUsingInfo != null
                                    && childUsingInfo.getId() > 0) {
                                childUsingInfo.setMathVersion(listMath
                                        .get(position));
                                // Saves the new math version to the selected child's row by its
                                // id.
                                childUsingInfo.update(childUsingInfo.getId());
                            }
                        } else {
                            GPUtils.versionMath = listMath
                                    .get(position);
                            editor.putString("versionMath", GPUtils.versionMath);
                            editor.commit();
                        }
                        mathShowTextView.setText(listMath
                                .get(position));
                    }
                }
            });

            // Committed when the picker opens, before any pick, and sets the same three flags as
            // the grade picker.
            editor.putBoolean("isChanged", true);
            editor.putBoolean("isMathChanged", true);
            editor.putBoolean("isChineseChanged", true);
            editor.commit();

            myAdapter = new SettingApapter(context, listMath);
            lv.setAdapter(myAdapter);
            myAdapter.setClickPosition(clickPositionMath);
            myAdapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    /**
     * Same flow as the grade picker, applied to the Chinese version, with options taken from the
     * resource array. It has no home-screen event.
     */
    private class ChineseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "modifychinese");
            final View convertMathView = inflater.inflate(
                    R.layout.custom_setting_listview_grade, null);
            dialog.setContentView(convertMathView);
            lv = (ListView) convertMathView
                    .findViewById(R.id.lv_setting);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> paramAdapterView,
                                        View paramView, int position, long paramLong) {
                    if (position != 0) {
                        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                            GPUtils.lastVersionChinese = chineseShowTextView.getText().toString();
                            editor.putString("lastVersionChinese", GPUtils.lastVersionChinese);
                            editor.commit();
                        }
                        if (position != clickPositionChinese) {
                            clickPositionChinese = position;
                            myAdapter.setClickPosition(clickPositionChinese);
                        } else {
                            clickPositionChinese = position;
                        }

                        myAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                            if (childUsingInfo != null
                                    && childUsingInfo.getId() > 0) {
                                childUsingInfo.setChineseVersion(listChinese
                                        .get(position));
                                // Saves the new Chinese version to the selected child's row by its
                                // id.
                                childUsingInfo.update(childUsingInfo.getId());
                            }
                        } else {
                            GPUtils.versionChinese = listChinese
                                    .get(position);
                            editor.putString("versionChinese", GPUtils.versionChinese);
                            editor.commit();
                        }
                        chineseShowTextView.setText(listChinese
                                .get(position));
                    }
                }
            });

            // Unlike the grade and math pickers, this one also sets isEnglishChanged, so all four
            // flags are committed when it opens.
            editor.putBoolean("isChanged", true);
            editor.putBoolean("isMathChanged", true);
            editor.putBoolean("isChineseChanged", true);
            editor.putBoolean("isEnglishChanged", true);
            editor.commit();

            myAdapter = new SettingApapter(context, listChinese);
            lv.setAdapter(myAdapter);
            myAdapter.setClickPosition(clickPositionChinese);
            myAdapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    /**
     * Same flow as the grade picker, applied to the English version, with no home-screen event.
     * Its highlight starts from setDialog's index, which is 1 when the English default was
     * applied.
     */
    private class EnglishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "modifyenglish");
            final View convertEnglishView = inflater.inflate(
                    R.layout.custom_setting_listview_grade, null);
            dialog.setContentView(convertEnglishView);
            lv = (ListView) convertEnglishView.findViewById(R.id.lv_setting);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> paramAdapterView,
                                        View paramView, int position, long paramLong) {
                    if (position != 0) {
                        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                            GPUtils.lastVersionEnglish = englishShowTextView.getText().toString();
                            editor.putString("lastVersionEnglish", GPUtils.lastVersionEnglish);
                            editor.commit();
                        }
                        if (position != clickPositionEnglish) {
                            clickPositionEnglish = position;
                            myAdapter.setClickPosition(clickPositionEnglish);
                        } else {
                            clickPositionEnglish = position;
                        }

                        myAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                            if (childUsingInfo != null
                                    && childUsingInfo.getId() > 0) {
                                childUsingInfo.setEnglishVersion(listEnglish
                                        .get(position));
                                // Saves the new English version to the selected child's row by its
                                // id.
                                childUsingInfo.update(childUsingInfo.getId());
                            }
                        } else {
                            GPUtils.versionEnglish = listEnglish
                                    .get(position);
                            editor.putString("versionEnglish", GPUtils.versionEnglish);
                            editor.commit();
                        }
                        englishShowTextView.setText(listEnglish
                                .get(position));
                    }
                }
            });
            // All four change flags are committed when this picker opens, before any pick.
            editor.putBoolean("isChanged", true);
            editor.putBoolean("isMathChanged", true);
            editor.putBoolean("isChineseChanged", true);
            editor.putBoolean("isEnglishChanged", true);
            editor.commit();

            myAdapter = new SettingApapter(context, listEnglish);
            lv.setAdapter(myAdapter);
            myAdapter.setClickPosition(clickPositionEnglish);
            myAdapter.notifyDataSetChanged();
            dialog.show();
        }
    }
}
