/*
 * Shows the dictation catalogue for one grade and term, with units as expandable groups and
 * articles as their children, each carrying done and total word counts. onResume calls initData,
 * which resolves the grade from a saved choice or global settings, picks the textbook edition,
 * reads the wrong-answer count from the local database and then calls refresh to rebuild the
 * adapter. Per-article progress comes from shared preferences keyed by grade, term, edition and
 * list positions. Expanding a group collapses the others and remembers it so refresh can re-open
 * it. Tapping an article opens the dictation screen, and the grade dialog saves the new choice and
 * reloads.
 */
package com.belvatia.listenandhw;

import com.belvatia.activity.config.ServerSetting;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.GetDictationData;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.dictation.DictationWorkActivity;
import com.belvatia.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenAndWriteActivity extends ExpandableListActivity {

    @Bind(R.id.tv_listen_grade)
    TextView GradeTextView;
    @Bind(R.id.tv_listen_version)
    TextView VersionTextView;
    @Bind(R.id.iv_cuotiben_button)
    ImageView CuotibenButton;
    @Bind(R.id.tv_listen_record2)
    TextView WordsDoneText;
    @Bind(R.id.tv_listen_record4)
    TextView TotalWordsText;
    @Bind(R.id.rl_cuotiben_red_point)
    RelativeLayout CuotibenRedPoint;
    @Bind(R.id.tv_cuotiben_red_point)
    TextView RedPointNumber;

    private Context context;
    private Dialog dialog;
    private LayoutInflater inflater;
    private String grade = null;
    private String[] unit = null;
    private String[] score_undo = null;//存储单元内每个文章总共单词数
    private String[] score_done = null;//存储单元内文章已听写的单词数
    private String listen_record = null; //听写记录得到的积分
    private String listen_wrong = null;//错题本中的错题数
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Dialog VersionAlertDialogue;
    /**
     * Loaded in onCreate. Once the unsupported-edition alert shows, it is set false both in memory
     * and in preferences, so later visits skip the alert.
     */
    private boolean isFirstInListen = true;
    /**
     * Preference key for one article's done count, rebuilt for each article in refresh as
     * tempGrade + tempTerm + version + unit index + article index.
     */
    private String uniqueName = null;
    private String version = null;
    private DW_SQLiteOpenHelper dwOpenHelper;
    /**
     * Group to re-expand after refresh. The initial 2 only matters once isClickExpand is true, and
     * only onGroupExpand sets it.
     */
    private int groupPositionSelected = 2;
    private boolean isClickExpand = false;
    private ListenAdapter madapter;
    @Bind(R.id.action_bar_listen_detail)
    TextView termTextView;
    /**
     * Grade and term split out of grade in initData. They serve as database and data lookup keys
     * and are passed to the dictation screen.
     */
    private String tempGrade;
    private String tempTerm;
    @Bind(R.id.action_bar_listen_back)
    ImageView goBackImageView;
    @Bind(android.R.id.list)
    ExpandableListView mList;

    //年级选项列表
    String[] gradeArray;

    Map<String, String> textDataForHwActivity = new HashMap<>();

    //返回按钮的监听器
    private View.OnClickListener goBackImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @OnClick(R.id.action_bar_listen_back)
    public void BackListener() {
        onBackPressed();
    }

    @OnClick(R.id.action_bar_listen_detail)
    public void GradeListener() {
        MobclickAgent.onEvent(context, "H_E_DictionChangeGrade");
        // The dialog lists the grade array resource with the current grade passed in, and
        // getOnItemClickListener handles the chosen row.
        DialogUtils.createCustomArrayDialog(context, "请选择年级", R.array.grade,
                getOnItemClickListener(), true, true, grade).show();
    }

    @OnClick(R.id.iv_cuotiben_button)
    public void CuotiBen() {
        DictationWorkActivity.actionStart(this, null, "");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView and setFeatureInt called after
        // it, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_listen);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_listen);
        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        context = this;
        // Binding needs the content view set above so the required ids resolve; a missing id fails
        // here.
        ButterKnife.bind(this);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = this.getLayoutInflater();
        // No data is loaded here. onResume calls initData, so counts refresh each time the screen
        // returns to the foreground, for example after a dictation.
        isFirstInListen = preferences.getBoolean("isFirstInListen", true);
    }

    /**
     * 设置教材版本
     */
    public void setChineseVersion() {
        // Any of the three listed editions is kept as is; every other value falls back to the
        // default name. Only an edition outside all four known names triggers the one-time alert.
        if (GPUtils.versionChinese.equals("北师大版"))
            version = GPUtils.versionChinese;
        else if (GPUtils.versionChinese.equals("S版"))
            version = GPUtils.versionChinese;
        else if (GPUtils.versionChinese.equals("苏教版"))
            version = GPUtils.versionChinese;
        else
            version = "人教版";
        //不支持的教材版本，首次进入时提示
        if (!GPUtils.versionChinese.equals("人教版") &&
                !GPUtils.versionChinese.equals("北师大版") &&
                !GPUtils.versionChinese.equals("S版") &&
                !GPUtils.versionChinese.equals("苏教版")) {
            if (isFirstInListen) {
                isFirstInListen = false;
                showVersionAlertDialogue();
            }
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        //设置当前默认的年级，默认为学期前对应一年级，默认教材版本为人教版
        setGrade();
        // setGrade must fill grade and setChineseVersion must fill version before both are shown
        // and used as query keys.
        setChineseVersion();
        GradeTextView.setText(grade);
        VersionTextView.setText(version);
        if (grade != null) {
            // Splits a grade such as 三年级上 into tempGrade 三年级 (its first three characters) and
            // tempTerm 上学期 (the fourth character plus the term suffix). A grade of three
            // characters or fewer, or null, falls back to grade one, first term.
            if (grade.length() > 3) {
                if (grade.contains("年级"))
                    tempGrade = grade.substring(0, 3);
                else
                    tempGrade = "一年级";
                if (grade.contains("上") || grade.contains("下")) {
                    tempTerm = grade.substring(3, 4) + "学期";
                } else {
                    tempTerm = "上学期";
                }
            } else {
                tempGrade = "一年级";
                tempTerm = "上学期";
            }
        } else {    //表明默认年级是一年级上学期
            tempGrade = "一年级";
            tempTerm = "上学期";
        }
        dwOpenHelper = DW_SQLiteOpenHelper.getInstance(context);
        dwOpenHelper.onCreate(null);
        listen_record = preferences.getInt("listen_record", 0) + "";
        // Wrong-answer count for this grade, term and edition; the helper is closed right after
        // this single query.
        listen_wrong = dwOpenHelper.selectSituationCount(tempGrade, tempTerm, version, "wrong") + "";
        WordsDoneText.setText(listen_record);
        if (dwOpenHelper != null)
            dwOpenHelper.closeDB();
        // listen_wrong came from an int, so parsing cannot fail. Zero hides the red badge; any
        // other count is shown on it.
        if (Integer.parseInt(listen_wrong) == 0)
            CuotibenRedPoint.setVisibility(View.GONE);
        else {
            CuotibenRedPoint.setVisibility(View.VISIBLE);
            RedPointNumber.setText(listen_wrong);
        }
        refresh();
    }

    /*
     * 增加年级选择功能
     */
    private void setGrade() {
        // A grade saved from the dialog wins. Otherwise the grade comes from the global setting,
        // with the pre-school level mapped to grade one and junior high to grade six, and a term
        // character is appended: 上 when the global term contains it, otherwise 下.
        String ListenGrade = preferences.getString("ListenGrade", null);
        if (ListenGrade == null) {
            if (GPUtils.grade.equals("学龄前"))
                grade = "一年级";
            else if (GPUtils.grade.equals("初中"))
                grade = "六年级";
            else
                grade = GPUtils.grade;
            if (GPUtils.term.contains("上"))
                grade += "上";
            else
                grade += "下";
            termTextView.setText(grade);
        } else {
            grade = ListenGrade;
            termTextView.setText(grade);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 设置细节年级对应的听写文章及其信息
     */
    @SuppressWarnings("unchecked")
    private void refresh() {
        // A grade shorter than four characters cannot hold both grade and term, so the list is
        // left as it is.
        if (grade == null || grade.length() < 4) {
            return;
        }
        List<Map<String, String>> unit_data = new ArrayList<Map<String, String>>();
        int TotalWordsNum = 0;
        // Data lookups key on the global edition setting, while the per-article progress keys
        // below use version.
        unit = GetDictationData.getUnitString(tempGrade, tempTerm + "_" + GPUtils.versionChinese, context);
        if (unit != null) {
            for (int i = 0; i < unit.length; i++) {
                // Each unit starts at zero done and zero total. The totals are overwritten below
                // only when that unit's article list loads.
                Map<String, String> unit_data_temp = new HashMap<String, String>();
                unit_data_temp.put("unit", unit[i]);
                unit_data_temp.put("unit_done", "0");
                unit_data_temp.put("unit_undo", "0");
                unit_data.add(unit_data_temp);
            }
        }

        List<List<Map<String, String>>> text_data = new ArrayList<List<Map<String, String>>>();
        if (unit != null) {
            for (int i = 0; i < unit.length; i++) {
                int unit_done = 0;
                int unit_undo = 0;
                List<Map<String, String>> text_data_temp = new ArrayList<Map<String, String>>();
                String[] text = GetDictationData.getJSONObject(tempGrade, tempTerm + "_" + GPUtils.versionChinese, i, context);
                score_undo = GetDictationData.getWordsNum(tempGrade, tempTerm + "_" + GPUtils.versionChinese, i, context);
                if (text != null) {
                    for (int j = 0; j < text.length; j++) {
                        Map<String, String> textdata = new HashMap<String, String>();
                        // Titles over eight characters keep their first eight plus an ellipsis, so
                        // a ten-character title becomes eight characters and "...". onChildClick
                        // reads the full title again.
                        if (text[j].length() > 8)
                            text[j] = text[j].substring(0, 8) + "...";
                        textdata.put("text", text[j]);
                        // score_undo[j] must line up with text[j]; both come from the same grade,
                        // term and unit index.
                        textdata.put("score_undo", score_undo[j]);
                        final int x = i;
                        uniqueName = tempGrade + tempTerm + version + x + j;
                        String previousNum = preferences.getInt(uniqueName, 0) + "";
                        // Sums per unit: articles with 5 and 7 total words, of which 2 and 3 are
                        // done, give unit_undo 12 and unit_done 5.
                        unit_undo += Integer
                                .parseInt(score_undo[j]);
                        unit_done += Integer.parseInt(previousNum);
                        textdata.put("score_done", previousNum);
                        text_data_temp.add(textdata);
                    }
                    Map<String, String> unitTemp = unit_data.get(i);
                    unitTemp.put("unit_done", String.valueOf(unit_done));
                    unitTemp.put("unit_undo", String.valueOf(unit_undo));
                    // TotalWordsNum adds up the totals of every unit whose article list loaded.
                    TotalWordsNum += unit_undo;
                    text_data.add(text_data_temp);
                }
            }
            TotalWordsText.setText(String.valueOf(TotalWordsNum));
        }
        // Parent rows map unit, unit_done and unit_undo to three text views, and child rows map
        // text, score_done and score_undo. The record points and wrong count are handed to the
        // adapter too.
        madapter = new ListenAdapter(this,
                unit_data, R.layout.listen_first, new String[]{
                "unit", "unit_done", "unit_undo"}, new int[]{
                R.id.tv_listen_first, R.id.tv_listen_unit_done, R.id.tv_listen_unit_undo}, text_data,
                R.layout.listen_second, new String[]{
                "text", "score_done", "score_undo"}, new int[]{
                R.id.tv_listen_second2, R.id.tv_listen_second3, R.id.tv_listen_second5},listen_record,listen_wrong);
        setListAdapter(madapter);
        // Re-opens the group the user last expanded. If the new grade has fewer units, expandGroup
        // throws and the exception is swallowed, so the list stays collapsed.
        if (isClickExpand) {
            try {
                mList.expandGroup(groupPositionSelected);
                mList.setSelection(groupPositionSelected);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        // Returning false leaves group clicks to the list's default expand and collapse handling.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });
    }

    /**
     * Copies the array into a new list in the same order; a null array throws.
     */
    public List<String> fillData(String[] array) {
        List<String> listTemp = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            listTemp.add(array[i]);
        }
        return listTemp;
    }

    /*
     * 提示版本号的AlertDialog
     */
    private void showVersionAlertDialogue() {
        VersionAlertDialogue = new Dialog(context, R.style.dialog_smart);
        VersionAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(
                R.layout.listen_version_notsame_dialogue, null);
        VersionAlertDialogue.setContentView(convertView);
        TextView listen_version_choose = (TextView) convertView
                .findViewById(R.id.listen_version_choose);
        // The message names the current global edition.
        listen_version_choose.setText(GPUtils.versionChinese + "版本的听写即将推出");
        Button ok_button = (Button) convertView.findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VersionAlertDialogue.dismiss();

            }

        });
        Window dialogWindow = VersionAlertDialogue.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        // The dialog is centred and is the display width minus 100 pixels wide.
        lp.width = display.getWidth() - 100; // 宽度
        dialogWindow.setAttributes(lp);
        VersionAlertDialogue.show();
        // Persisting the flag makes onCreate load false next time, so the alert appears once.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstInListen", false);
        editor.commit();
    }

    /**
     * Delegates unchanged to the base activity.
     */
    public boolean setSelectedChild(int groupPosition, int childPosition,
                                    boolean shouldExpandGroup) {
        return super.setSelectedChild(groupPosition, childPosition,
                shouldExpandGroup);
    }

    public void setSelectedGroup(int groupPosition) {
        super.setSelectedGroup(groupPosition);
    }

    /*
     * 收缩其它组
     */
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group so only one unit stays open, then records that group for
        // refresh.
        for (int i = 0; i < madapter.getGroupCount(); i++) {
            if (groupPosition != i)
                mList.collapseGroup(i);
        }
        groupPositionSelected = groupPosition;
        isClickExpand = true;
    }

    /*
     * 记录点击的收缩位置
     * (non-Javadoc)
     * @see android.widget.ExpandableListView.OnGroupCollapseListener#onGroupCollapse(int)
     */
    public void onGroupCollapse(int groupPosition) {
        // Clearing the flag stops refresh from re-expanding a group the user closed.
        isClickExpand = false;
    }

    /*
     * 点击不同子文章跳转到听写页面并加载不同子文章内容
     * (non-Javadoc)
     * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
     */
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        MobclickAgent.onEvent(context,"H_E_ClickDictionArticle");
        // Rebuilds the article titles from grade itself, so the title sent is untruncated. grade
        // must be at least four characters or substring throws.
        String[] text = GetDictationData.getJSONObject(grade.substring(0, 3),
                grade.substring(3, 4) + "学期" + "_"
                        + GPUtils.versionChinese, groupPosition, context);
        if (text != null) {
            // Extras carry the positions, unit name, title, term and grade. Nothing starts if the
            // titles come back null.
            Intent intent = new Intent(ListenAndWriteActivity.this,
                    HwActivity.class);
            intent.putExtra("flag", true);
            intent.putExtra("group", groupPosition);
            intent.putExtra("child", childPosition);
            intent.putExtra("unit", unit[groupPosition]);
            intent.putExtra("text", text[childPosition]);
            intent.putExtra("term", tempTerm);
            intent.putExtra("grade", tempGrade);
            startActivity(intent);
        }
        // The base class decides the return value after the dictation screen has been launched.
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    /**
     * 设置年级的onClickListener
     *
     * @return
     */
    private View.OnClickListener getOnClickListener() {
        // Performs the same action as GradeListener, packaged as a view listener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "H_E_DictionChangeGrade");
                DialogUtils.createCustomArrayDialog(context, "请选择年级", R.array.grade,
                        getOnItemClickListener(), true, true, grade).show();
            }
        };

    }

    /**
     * 获得年级的选项监听器
     *
     * @return
     */
    private DialogInterface.OnClickListener getOnItemClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array resource the dialog showed. The choice is committed
                // under ListenGrade so setGrade prefers it, then initData reloads the counts and
                // list before the dialog closes.
                if (gradeArray == null)
                    gradeArray = getResources().getStringArray(R.array.grade);
                grade = gradeArray[which];
                termTextView.setText(grade);
                editor.putString("ListenGrade", grade).commit();
                initData();
                dialog.dismiss();
            }
        };
    }

    /**
     * 提示开通会员的对话框
     */
    private void showVIPDialog() {
        DialogUtils.createCustomDialog(context, R.string.vip_message, R.string.dialog_sure, R.string.dialog_cancel,
                getOnDialogClickListener()).show();
    }

    /**
     * 提示开通会员的监听器
     *
     * @return
     */
    private DialogInterface.OnClickListener getOnDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button leads to the membership page; any other button just
                // dismisses.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ToPayVIPListener();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * 跳转到开通会员界面的监听器
     */
    private void ToPayVIPListener() {
        // Appends the user id to the server-resolved page address and opens it in the web view
        // screen, flagged as the membership flow.
        String url = ServerSetting.url("http://app.example/share/dev/3.7/vip.html?") + GPUtils.userId;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mall_url", url);
        intent.putExtra("is_vip", true);
        startActivity(intent);
    }

    /**
     * 跳转到登录界面的监听器
     */
    private void LoginListener() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }
}
