/*
 * Runs a first-run setup screen where the user picks a school grade and Chinese, math and English
 * textbook editions from list dialogs, then enters the app through a button. Each dialog pick
 * writes the choice into static fields on GPUtils and into the shared preferences file, then calls
 * handleBeginStudy, which recomputes the edition flags from the shown labels and updates the
 * button and the edition cards. The button handler checks those flags, sends MobclickAgent
 * analytics events, clears the first-run flag through setGuided and then notifies the host
 * activity through OnGetInListener. All views and click handlers are wired in onActivityCreated,
 * so the handlers rely on the context, preferences and editor assigned there.
 */
package com.belvatia.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GetInfoFrag extends Fragment {
    /**
     * Assigned in onAttach from the host activity and called only when the enter button accepts
     * the selection.
     */
    private OnGetInListener mListener;
    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor made in onActivityCreated and shared by every dialog handler and
     * handleBeginStudy, each of which commits through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * The host activity must implement this; onSelected fires after the first-run flag has been
     * cleared.
     */
    public interface OnGetInListener{
        public void onSelected();
    }
    private TextView gradeShow;
    private TextView versionChineseShow;
    private TextView versionMathShow;
    private TextView myButton;
    private TextView versionEnglishShow;
    private CardView versionChinese_card;
    private CardView versionMath_card;
    private CardView versionEnglish_card;
    /**
     * listGrade wraps this array, so a dialog row index is also an index here; index 0 is the
     * preschool entry that handleBeginStudy and the enter check treat specially.
     */
    private String []gradeText=new String[]{"学龄前","一年级","二年级","三年级","四年级","五年级","六年级"};
    private List<String> listGrade;
    private List<String> listVersionMath;
    private List<String> listVersionChinese;
    private List<String> listVersionEnglish;
    /**
     * Becomes true on a grade pick or when a grade is prefilled in onActivityCreated, and is never
     * set back to false.
     */
    private boolean boolGrade ;
    private boolean boolVersionMath;
    private boolean boolVersionChinese;
    private boolean boolVersionEnglish;
    private RelativeLayout rl_grade;
    private RelativeLayout rl_versionMath;
    private RelativeLayout rl_versionChinese;
    private RelativeLayout rl_versionEnglish;
    /**
     * Stays -1 until a row is picked in the grade dialog; 0 means the first row, preschool.
     */
    private int clickPositionGrade = -1;
    public GetInfoFrag(){
        boolVersionMath= false;
        boolVersionChinese =false;
        boolVersionEnglish = false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.get_info,container,false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page is timed while it is in the foreground.
        MobclickAgent.onPageStart("GetInfoFrag"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GetInfoFrag");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Hosts that don't implement OnGetInListener fail here, at attach time, and not later
            // when the button is clicked.
            mListener = (OnGetInListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here and not in the constructor, since the activity is only available once
        // attached; the click handlers below read this field.
        context=getActivity();
        gradeShow =(TextView)getView().findViewById(R.id.tv_grade_show);
        // Prefill shows the stored grade in the highlight colour and counts the grade as chosen,
        // but clickPositionGrade stays -1, so the preschool shortcut applies only after a pick in
        // the dialog.
        if(GPUtils.oldtonew){
            gradeShow.setText(GPUtils.grade);
            gradeShow.setTextColor(Color.parseColor("#f75347"));
            boolGrade =true;
        }
        versionChinese_card =(CardView)getView().findViewById(R.id.versionChinese);
        versionMath_card =(CardView)getView().findViewById(R.id.versionMath);
        versionEnglish_card =(CardView)getView().findViewById(R.id.versionEnglish);
        versionMathShow =(TextView)getView().findViewById(R.id.tv_versionMath_show);
        versionChineseShow=(TextView)getView().findViewById(R.id.tv_versionChinese_show);
        versionEnglishShow=(TextView)getView().findViewById(R.id.tv_versionEnglish_show);
        myButton =(TextView)getView().findViewById(R.id.tv_get_in);
        rl_grade =(RelativeLayout)getView().findViewById(R.id.rl_set_grade);
        rl_versionMath=(RelativeLayout)getView().findViewById(R.id.rl_set_versionMath);
        rl_versionChinese =(RelativeLayout)getView().findViewById(R.id.rl_set_versionChinese);
        rl_versionEnglish=(RelativeLayout)getView().findViewById(R.id.rl_set_versionEnglish);
        // Starts at level 3, the same level handleBeginStudy sets when the selection is
        // incomplete; the button is not disabled here, so early clicks still reach the handler and
        // show a toast.
        myButton.getBackground().setLevel(3);
        // Edition choices come from string-array resources; each entry is a dialog row and is also
        // the exact string stored in GPUtils and preferences.
        String []versionChineseText=context.getResources().getStringArray(R.array.chinese_edition_api_array);
        String [] versionMathText=context.getResources().getStringArray(R.array.math_edition_api_array);
        String []versionEnglishText =context.getResources().getStringArray(R.array.english_edition_api_array);
        listGrade=Arrays.asList(gradeText);
        listVersionMath =Arrays.asList(versionMathText);
        listVersionChinese=Arrays.asList(versionChineseText);
        listVersionEnglish =Arrays.asList(versionEnglishText);
        // The same preferences file that setGuided writes, so the isFirstIn flag read in the grade
        // handler is the one setGuided clears.
        preferences=getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor=preferences.edit();
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> myButtonMap = new HashMap<String, String>();
                // Accepted when the preschool row was picked, or when the grade, math and Chinese
                // flags are all true; the single & evaluates every operand but gives the same
                // result as &&. Example: grade row 2 with math and Chinese picked passes this
                // check.
                if(clickPositionGrade ==0||(boolGrade& boolVersionMath& boolVersionChinese)){
                    final String isReistered;
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Either login flag makes the user count as registered for the analytics
                    // event.
                    if(GPUtils.isLogin|| GPUtils.isThirdLogin){isReistered="注册用户";}else{isReistered="未注册用户";}
                    map.put("H_S_Grade",GPUtils.grade);
                    map.put("H_S_Yuwen",GPUtils.versionChinese);
                    map.put("H_S_Shuxue",GPUtils.versionMath);
                    map.put("H_S_IsRegistered",isReistered);
                    map.put("H_S_Location",GPUtils.location);
                    map.put("isFirst","firstIn");
                    map.put("H_S_Yingyu",GPUtils.versionEnglish);
                    // VIP status is sent as the string "1" or "0".
                    map.put("VIPH_S_IsVIP",String.valueOf(GPUtils.getVIPStatus(context)?1:0));
                    MobclickAgent.onEvent(context, "H_S_DailyUser", map);
                    HashMap<String, String> myGradeMap= new HashMap<String, String>();
                    // This indexes gradeText with the row picked in the grade dialog, or uses the
                    // prefilled grade when the dialog was never opened.
                    myGradeMap.put("grade", clickPositionGrade >= 0 ? gradeText[clickPositionGrade] : GPUtils.grade);
                    MobclickAgent.onEvent(context, "grade_info", myGradeMap);
                    // Runs before onSelected, so the first-run flag is already false in
                    // preferences when the host reacts.
                    setGuided();
                    mListener.onSelected();
                }else{
                    // Failed entry attempts are also logged before the toast is shown.
                    myButtonMap.put("whether_in","进入失败");
                    MobclickAgent.onEvent(context, "get_in", myButtonMap);
                    // Only the first missing item is reported, checked in the order grade, math,
                    // Chinese, English.
                    if(!boolGrade){
                        GPUtils.toast(context,"请先选择年级！");
                    }
                    else if(!boolVersionMath){
                        GPUtils.toast(context,"请先选择数学教材版本！");
                    } else if(!boolVersionChinese){
                        GPUtils.toast(context,"请先选择语文教材版本！");
                    } else if(!boolVersionEnglish){
                        ToastUtil.showShort("请先选择英语教材版本! ");
                    }
                }
            }
        });

        rl_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactory.CreateAppListDialog(context, "请选择年级",
                        listGrade, gradeShow.getText().toString(), new DialogFactory.OnListItemClickListener() {
                            @Override
                            public void onListItemClick(Dialog dialog,int position) {
                                // Stored before handleBeginStudy runs, because that method reads
                                // it to decide whether the preschool defaults apply.
                                clickPositionGrade =position;
                                dialog.dismiss();
                                boolGrade = true;
                                GPUtils.grade = listGrade.get(position);
                                GPUtils.lastGrade=listGrade.get(position);
                                handleBeginStudy();
                                // isFirstIn defaults to true when absent, so picks made before
                                // setGuided runs also record isNewTermGradeChosed and the first
                                // ten characters of the date string; afterwards this branch is
                                // skipped.
                                if(preferences.getBoolean("isFirstIn",true)){
                                    editor.putBoolean("isNewTermGradeChosed",true);
                                    editor.putString("NewTermYear", GPUtils.getGeneralStringDate().substring(0,10));
                                    editor.commit();
                                }
                                editor.putString("grade", GPUtils.grade);
                                editor.putString("lastGrade", GPUtils.lastGrade);
                                editor.commit();
                                // Set after handleBeginStudy, which does not read the grade label,
                                // so this order does not change the flags.
                                gradeShow.setText(listGrade.get(position));
                            }
                        }).show();
            }
        });

        rl_versionMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.CreateAppListDialog(context, "请选择数学版本",
                        listVersionMath, versionMathShow.getText().toString(), new DialogFactory.OnListItemClickListener() {
                            @Override
                            public void onListItemClick(Dialog dialog, int position) {
                                dialog.dismiss();
                                // The label must be set before handleBeginStudy, which derives the
                                // math flag from this text; in the reverse order the first pick
                                // would still leave the flag false.
                                versionMathShow.setText(listVersionMath.get(position));
                                handleBeginStudy();
                                // Written after handleBeginStudy, so a pick here replaces any
                                // value that method wrote; the preschool defaults are only written
                                // while these cards are hidden.
                                GPUtils.versionMath = listVersionMath.get(position);
                                GPUtils.lastVersionMath= listVersionMath.get(position);
                                editor.putString("versionMath", GPUtils.versionMath);
                                editor.putString("lastVersionMath", GPUtils.lastVersionMath);
                                editor.commit();
                                HashMap<String, String> myMathVersionMap= new HashMap<String, String>();
                                myMathVersionMap.put("MathVersion", listVersionMath.get(position));
                                MobclickAgent.onEvent(context, "SelectMathVersion",myMathVersionMap);
                            }
                        }).show();
            }
        });

        rl_versionEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.CreateAppListDialog(context, "请选择英语版本",
                        listVersionEnglish, versionEnglishShow.getText().toString(), new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        // Label first, then handleBeginStudy, for the same reason as in the math
                        // handler.
                        versionEnglishShow.setText(listVersionEnglish.get(position));
                        handleBeginStudy();
                        GPUtils.versionEnglish = listVersionEnglish.get(position);
                        GPUtils.lastVersionEnglish= listVersionEnglish.get(position);
                        editor.putString("versionEnglish", GPUtils.versionEnglish);
                        editor.putString("lastVersionEnglish", GPUtils.lastVersionEnglish);
                        editor.commit();
                        HashMap<String, String> myChineseVersionChinese= new HashMap<String, String>();
                        myChineseVersionChinese.put("EnglishVersion", listVersionEnglish.get(position));
                        MobclickAgent.onEvent(context, "SelectEnglishVersion",myChineseVersionChinese);
                    }
                }).show();
            }
        });

        rl_versionChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.CreateAppListDialog(context, "请选择语文版本",
                        listVersionChinese, versionChineseShow.getText().toString(), new DialogFactory.OnListItemClickListener() {
                            @Override
                            public void onListItemClick(Dialog dialog,int position) {
                                dialog.dismiss();
                                // Label first, then handleBeginStudy, for the same reason as in
                                // the math handler.
                                versionChineseShow.setText(listVersionChinese.get(position));
                                handleBeginStudy();
                                GPUtils.versionChinese = listVersionChinese.get(position);
                                GPUtils.lastVersionChinese= listVersionChinese.get(position);
                                editor.putString("versionChinese", GPUtils.versionChinese);
                                editor.putString("lastVersionChinese", GPUtils.lastVersionChinese);
                                editor.commit();
                                HashMap<String, String> myChineseVersionChinese= new HashMap<String, String>();
                                myChineseVersionChinese.put("ChineseVersion",listVersionChinese.get(position));
                                MobclickAgent.onEvent(context, "SelectChineseVersion",myChineseVersionChinese);
                            }
                        }).show();
            }
        });

    }
    /**
     * highlight:关闭新手引导，并将其存入sp
     */
    private void setGuided(){
        // These locals shadow the fields but open the same preferences file, so the write lands in
        // the store the grade handler reads.
        SharedPreferences preferences=getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("isFirstIn",false);
        editor.commit();
    }

    /**
     * highlight:根据所选年级和版本更新进入按钮；学龄前使用默认版本
     */
    private void  handleBeginStudy(){
        // Each flag is true once its label no longer equals the placeholder text "请选择", so the
        // flags follow what the screen shows and not the GPUtils values.
        boolVersionChinese  =!(versionChineseShow.getText().equals("请选择"));
        boolVersionEnglish  =!(versionEnglishShow.getText().equals("请选择"));
        boolVersionMath =!(versionMathShow.getText().equals("请选择"));
        // Preschool enables the button, hides all three edition cards and writes fixed editions
        // for every subject to GPUtils and preferences, so no edition dialog is needed to enter.
        if(clickPositionGrade ==0) {
            myButton.getBackground().setLevel(1);
            myButton.setEnabled(true);
            versionChinese_card.setVisibility(View.GONE);
            versionMath_card.setVisibility(View.GONE);
            versionEnglish_card.setVisibility(View.GONE);
            GPUtils.versionMath = "人教版";
            GPUtils.lastVersionMath = "人教版";
            GPUtils.versionChinese = "人教版";
            GPUtils.lastVersionChinese = "人教版";
            GPUtils.versionEnglish = "人教新起点";
            GPUtils.lastVersionEnglish = "人教新起点";
            editor.putString("versionChinese", GPUtils.versionChinese);
            editor.putString("lastVersionChinese", GPUtils.lastVersionChinese);
            editor.putString("versionMath", GPUtils.versionMath);
            editor.putString("lastVersionMath", GPUtils.lastVersionMath);
            editor.putString("versionEnglish", GPUtils.versionEnglish);
            editor.putString("lastVersionEnglish", GPUtils.lastVersionEnglish);
            editor.commit();
        }else {
            versionChinese_card.setVisibility(View.VISIBLE);
            versionMath_card.setVisibility(View.VISIBLE);
            versionEnglish_card.setVisibility(View.VISIBLE);
            // The button is enabled only when all three edition labels are set; example: math and
            // Chinese picked with English still on the placeholder gives level 3 and a disabled
            // button.
            if(boolVersionEnglish&& boolVersionMath& boolVersionChinese){
                myButton.getBackground().setLevel(1);
                myButton.setEnabled(true);
            }else{
                myButton.getBackground().setLevel(3);
                myButton.setEnabled(false);
            }
        }
    }
}
