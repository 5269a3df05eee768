/*
 * Lists the signed-in user's children, lets the user make one the current student or open its edit
 * screen, and offers adding a new one. Rows come from the local LitePal table, filtered by the
 * user id. When there are none, one placeholder row built from the current global settings is
 * shown instead. Choosing a child copies its grade and textbook versions into GPUtils' shared
 * static fields, saves them to SharedPreferences and posts a SwitchChildEvent. The list reloads
 * after a switch, and when a LoginInEvent reports a third-party login or a saved child edit.
 */
package com.belvatia.ui.activity.children;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.children.adapter.StudentInfoAdapter;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.ToastUtil;
import com.raldeza.models.LoginInEvent;
import com.raldeza.models.SwitchChildEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StudentInfoActivity extends AppBaseActivity{

    /**
     * Children currently shown; replaced on each updateUI call and read by the add and row-tap
     * handlers, so its size and indices match what the adapter displays.
     */
    private List<ChildInfo> mChildInfoList;
    private RecyclerView mRecyclerView;
    private StudentInfoAdapter mAdapter;

    /**
     * Toolbar add-button handler: users who are not signed in go to login; otherwise adding is
     * capped at three by the size of the displayed list. That list includes the placeholder row,
     * so with no saved children the check sees 1.
     */
    private View.OnClickListener mAddChildListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            if(!GPUtils.isLogin){
                LoginActivity.Companion.start(mContext);
            }else{
                if (mChildInfoList.size()<3) {
                    // Mode 0 opens the edit screen for a new child; edits pass the row position
                    // plus one, so the two never collide.
                    SetChildInfoActivity.actionStart(mContext,0);
                }else{
                    ToastUtil.showShort("最多添加3个孩子");
                }
            }
        }
    };

    /**
     * Row-tap handler that opens an action sheet with "set as current student" and "edit student
     * info". The tapped position is copied to a final local so the sheet's later callback acts on
     * the row that was tapped.
     */
    private OnItemClickListener mClickChildListener = new OnItemClickListener() {
        @Override
        public void SimpleOnItemClick(final BaseQuickAdapter baseQuickAdapter, View view, final int i) {

                final int touchIndex=i;
                final String[] menu = new String[] { "设为当前学生", "修改学生信息"};
                final ActionSheetDialog dialog = new ActionSheetDialog(mContext, menu, null);
                dialog.isTitleShow(false)
                        .itemTextColor(getResources().getColor(R.color.text_default))
                        .dividerColor(Color.parseColor("#d0d0d0"))
                        .cancelText(Color.parseColor("#ff4254"))
                        .show();

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position){
                            case 0:
                                // The global current child is switched first so the event below
                                // carries the new child's name.
                                updateStaticData(mChildInfoList.get(touchIndex));
                                //通知更改孩子信息
                                EventBus.getDefault().post(new SwitchChildEvent(GPUtils.childName));
                                dialog.dismiss();
                                break;
                            case 1:
                                // Row 0 becomes mode 1, row 1 mode 2, and so on.
                                SetChildInfoActivity.actionStart(mContext,(touchIndex+1));
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built and unregistered in onDestroy, so LoginInEvent
        // deliveries reach this screen for its whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_student_info);
        initView();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, StudentInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The background cast requires the list's layout background to be a GradientDrawable; any
     * other drawable type throws here. The corner radius is 10 dp converted to pixels for the
     * device density.
     */
    private void initView() {
        setToolbarTitle("学生信息");
        setBtnRightFirst(R.drawable.icon_toolbar_add,mAddChildListener);
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_activity_student_info);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Attached as a touch listener; the adapter library turns touches on rows into
        // SimpleOnItemClick calls carrying the row position.
        mRecyclerView.addOnItemTouchListener(mClickChildListener);
        GradientDrawable drawable = (GradientDrawable) mRecyclerView.getBackground();
        drawable.setCornerRadius(ScreenUtils.dpToPx(mContext,10.0f));
        mRecyclerView.setBackgroundDrawable(drawable);

        DividerItemDecoration decoration= new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
    }
    /**
     * Reloads children whose parentid column equals the user id as text, e.g. userId 42 queries
     * parentid = "42". A null or empty result becomes a one-item list holding the placeholder, so
     * the list is never empty. The adapter is created once; later calls hand it the new list via
     * setNewData.
     */
    private void updateUI() {
        mChildInfoList = DataSupport.where("parentid = ?",""+ GPUtils.userId).find(ChildInfo.class);
        if (mChildInfoList==null || mChildInfoList.isEmpty())
        {
            mChildInfoList = new ArrayList<>();
            mChildInfoList.add(getDefaultChildInfo());
        }
        if(mAdapter==null){
            mAdapter = new StudentInfoAdapter(mChildInfoList);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.setNewData(mChildInfoList);
        }
    }

    /**
     * EventBus calls this on the main thread for each LoginInEvent. A successful login reloads the
     * list only when the third-party flag is set. The child-info-saved message always reloads it.
     * The two messages differ, so one event reloads at most once.
     */
    public void onEventMainThread(LoginInEvent event) {
        if(TextUtils.equals(event.getMsg(),"LoginSuccess") && GPUtils.isThirdLogin){
            updateUI();
        }
        if(TextUtils.equals(event.getMsg(),"is_child_info_seted")) updateUI();
    }

    /**
     * Does nothing unless signed in by either route. The current grade, subject versions and child
     * id are first copied into the last* fields, then replaced with the chosen child's values.
     * commit writes synchronously before updateUI rebuilds the list, whose adapter then marks the
     * new current child by comparing child ids.
     */
    private void updateStaticData(ChildInfo mChildForChange) {
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            GPUtils.lastGrade=GPUtils.grade;
            GPUtils.lastVersionMath=GPUtils.versionMath;
            GPUtils.lastVersionChinese=GPUtils.versionChinese;
            GPUtils.lastVersionEnglish=GPUtils.versionEnglish;
            GPUtils.lastChildId=GPUtils.childId;

            GPUtils.grade=mChildForChange.getGrade();
            GPUtils.versionChinese=mChildForChange.getChineseVersion();
            GPUtils.versionMath=mChildForChange.getMathVersion();
            GPUtils.versionEnglish=mChildForChange.getEnglishVersion();
            GPUtils.childId=mChildForChange.getChildid();
            GPUtils.childName = mChildForChange.getName();
            SharedPreferences sharedPreferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastChildId", GPUtils.lastChildId);
            editor.putString("grade", GPUtils.grade);
            editor.putString("versionChinese", GPUtils.versionChinese);
            editor.putString("versionMath",GPUtils.versionMath);
            editor.putString("versionEnglish",GPUtils.versionEnglish);
            editor.putString("childId",GPUtils.childId);
            editor.putString("childName",GPUtils.childName);
            editor.commit();
            updateUI();
        }

    }

    /**
     * Placeholder row built from the current global grade, gender and textbook versions with a
     * fixed display name. Its child id is left unset and it is not saved to the database.
     */
    private ChildInfo getDefaultChildInfo() {
        ChildInfo defaultInfo = new ChildInfo();
        defaultInfo.setGrade(GPUtils.grade);
        defaultInfo.setName("我的孩子");
        defaultInfo.setGender(GPUtils.gender);
        defaultInfo.setChineseVersion(GPUtils.versionChinese);
        defaultInfo.setEnglishVersion(GPUtils.versionEnglish);
        defaultInfo.setMathVersion(GPUtils.versionMath);
        return defaultInfo;
    }
}
