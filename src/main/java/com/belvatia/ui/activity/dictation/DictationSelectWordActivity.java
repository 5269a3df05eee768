/*
 * Lets the user choose which words of one class to dictate. onCreate loads the class's words from
 * the database and inserts header rows before the write group and the read group. It marks each
 * word from the static select-all flags and shows the rows in a three-column grid where the header
 * rows span the whole width. The select-all button changes those flags and applies them to every
 * row again. The begin button collects the focused rows, shuffles them when random order is
 * stored, and passes them to DictationWorkActivity. The adapter reports the selected count through
 * EventBus, which updates the begin button's label.
 */
package com.belvatia.ui.activity.dictation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationSelectWordAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 【听写】选择需要听写的字词。
 * activity_dictation_select_word.xml
 */
public class DictationSelectWordActivity extends BaseActivity {
    private static final String TAG = "DictationSelectWordAct";
    private static final String CLASS_ID = "ClassId";
    private static final String CLASS_TITLE = "ClassTitle";
    private static final String PLAY_ORDER = "isOrdered";
    /**
     * Row type codes: 1 and 2 are word rows (write words and VIP read words), and 3 and 4 are the
     * header rows that initWords inserts before each group.
     */
    public static final int DICTATION_WORD_COMMON = 1;
    public static final int DICTATION_WORD_VIP = 2;
    public static final int DICTATION_LABEL_COMMON = 3;
    public static final int DICTATION_LABEL_VIP = 4;
    /**
     * These flags are public static, so they outlive an instance; onCreate resets them to write
     * selected, read not selected, and first tap pending.
     */
    public static boolean isAllWriteSelected;
    public static boolean isAllReadSelected = false;
    /**
     * Stays true until the select-all button is first tapped, because the first tap follows
     * different rules from later taps.
     */
    public static boolean isSelectAllFirstClicked;
    private RecyclerView mDictationSelectWordRV;
    private DictationSelectWordAdapter mAdapter;
    private Button mBeginDictation;
    private Button mSelectAll;
    /**
     * Position of the read-group header in the list, or 0 when no such header was inserted; the
     * grid gives this position and position 0 the full row width.
     */
    public static int vip_label_index = 0;
    private ArrayList<DictationWordLitepal> mWordListToNext;
    final String[] playOrderList = new String[]{"顺序播放", "随机播放·VIP专享"};
    /**
     * Set to false in onCreate when the last row is a write word.
     */
    private boolean mHasRead = true;//是否含有要认读的单词
    /**
     * Choice 0 always stores sequential order. Choice 1 stores random order only if judgeVip
     * returns true; otherwise the stored order is left unchanged.
     */
    private OnOperItemClickL mOnOperItemClickL = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (pos == 0) {
                PreferencesUtils.putBoolean(mContext, PLAY_ORDER, true);
                setRightText("顺序播放");
            } else {
                if (CommonUtil.judgeVip(mContext, R.string.vip_message, 6)) {
                    PreferencesUtils.putBoolean(mContext, PLAY_ORDER, false);
                    setRightText("随机播放");
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right_first://点击 顺序播放/随机播放
                    MobclickAgent.onEvent(mContext, "H_E_ClickPlayOrder");
                    // The dialog marks the current choice from the stored preference, which
                    // defaults to sequential.
                    DialogFactory.createListDialog(mContext, "选择报读顺序", playOrderList, PreferencesUtils
                            .getBoolean(mContext, PLAY_ORDER, true) ? playOrderList[0]
                            : playOrderList[1], mOnOperItemClickL).show();
                    break;
                case R.id.select_all_words://点击 全选
                    soundPoolUtils.play(SoundPoolUtils.Sound.SELECT);
                    // After onCreate, write is true and read is false. For a logged-in VIP whose
                    // class has read words, the first tap sets both to true. With no read words,
                    // it toggles write to false. Anyone else sees a toast and the flags stay the
                    // same, but the first-tap flag is still cleared.
                    if (isSelectAllFirstClicked) {//第一次按全选
                        if (GPUtils.isLogin&&GPUtils.getVIPStatus(mContext) || !mHasRead) {//如果是VIP，或者没有要认读的字词，全选生效
                            if (!mHasRead) {
                                isAllWriteSelected = !isAllWriteSelected;
                            } else {
                                isAllWriteSelected = true;
                                isAllReadSelected = true;
                            }

                        } else {//不是VIP，全选失效
                            Toast.makeText(DictationSelectWordActivity.this, "VIP才可以练习“我会认”的字词哦~~", Toast.LENGTH_SHORT).show();
                        }
                        isSelectAllFirstClicked = false;
                    } else {//之后再按全选
                        // Later taps toggle write, and read follows it only for a logged-in VIP;
                        // for example, write true becomes false and read becomes false.
                        isAllWriteSelected = !isAllWriteSelected;
                        if (GPUtils.isLogin&&GPUtils.getVIPStatus(mContext)) {
                            isAllReadSelected = isAllWriteSelected;
                        } else {
                            isAllReadSelected = false;
                        }
                    }
                    //更新list中每个item
                    chooseAll(mAdapter.getWordList());
                    updateUI();
                    break;
                case R.id.bt_begin_dictation://点击【听写】
                    MobclickAgent.onEvent(mContext, "H_E_ClickDictionBegin");
                    // Returns a filtered copy, so the rows in the adapter keep their focus state.
                    mWordListToNext = PickFocusedWords(mAdapter.getWordList());
                    if (!mWordListToNext.isEmpty()) {
                        for (DictationWordLitepal word : mWordListToNext) {
                            Log.d(TAG, word.getWord());
                        }
                        DictationWorkActivity.actionStart(mContext, mWordListToNext, getIntent().getStringExtra(CLASS_TITLE));
                    } else {
                        Toast.makeText(mContext, "您还没有选择词汇", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SoundPoolUtils soundPoolUtils;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dictation_select_word);
        // Reset because the field is static and may still hold the previous class's header
        // position.
        vip_label_index = 0;
        //设置app標題欄
        setActionbarTitle(getIntent().getStringExtra(CLASS_TITLE));
        //聲音池初始化
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.SELECT, SoundPoolUtils.Sound.CARD_CLICK,
                SoundPoolUtils.Sound.CANCEL});

        //听写字词报读顺序
        if (PreferencesUtils.getBoolean(mContext, PLAY_ORDER, true) || !GPUtils.isLogin
                || !GPUtils.getVIPStatus(mContext)) {
            PreferencesUtils.putBoolean(mContext, PLAY_ORDER, true);
            setRightText("顺序播放");//默认设置顺序播放
        } else {
            setRightText("随机播放");
        }
        setRightTextOnClickListener(mOnClickListener);

        //　注册EventBus
        EventBus.getDefault().register(this);

        //确定状态
        isAllWriteSelected = true;
        // Default state: all write words are selected, read words are not, and the next select-all
        // tap counts as the first one.
        isAllReadSelected = false;
        isSelectAllFirstClicked = true;

        //空界面和加载界面
        List<DictationWordLitepal> words = initWords(getIntent().getIntExtra(CLASS_ID, -1));
        // When the class has no words, only the empty view is shown; the adapter, grid and buttons
        // are not set up.
        if (ListUtils.isEmpty(words)) {
            getStatusManager().showEmpty(-1, "该课没有需要听写的字词");
        } else {
            //更新DB的被选择状态
            chooseAll(words);
            //判断该list是否含有要认读的字词
            if (words.get(words.size() - 1).getType() == DICTATION_WORD_COMMON) {
                // A last row of type 1 is taken to mean the class has no read words, which relies
                // on the same write-then-read order that initWords expects.
                mHasRead = false;
            }
            mAdapter = new DictationSelectWordAdapter(mContext, words, soundPoolUtils);
            mDictationSelectWordRV = (RecyclerView) findViewById(R.id.rv_select_word);
            // Three columns; position 0 and vip_label_index take a whole row each.
            mDictationSelectWordRV.setLayoutManager(initGridLayoutManager(mContext, 3, vip_label_index));
            mDictationSelectWordRV.setAdapter(mAdapter);
            mBeginDictation = (Button) findViewById(R.id.bt_begin_dictation);
            mBeginDictation.setOnClickListener(mOnClickListener);
            mSelectAll = (Button) findViewById(R.id.select_all_words);
            mSelectAll.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so this activity stops receiving count events.
        EventBus.getDefault().unregister(this);
        if (soundPoolUtils != null) {
            soundPoolUtils.release();
        }
    }

    //启动本活动
    public static void actionStart(Context context, String classTitle, int classId) {
        // The extras are read back in onCreate; a missing class id comes through as -1.
        Intent intent = new Intent(context, DictationSelectWordActivity.class);
        intent.putExtra(CLASS_TITLE, classTitle);
        intent.putExtra(CLASS_ID, classId);
        context.startActivity(intent);
    }

    /**
     * 处理 【开始听写】按钮上的计数
     *
     * @param event
     */
    public void onEventMainThread(DictationSelectWordAdapter.RefreshAmountEvent event) {
        // The label shows the number carried by the event, not a count taken from the list.
        Log.d(TAG, "选中了" + event.getNumber() + "个词");
        mBeginDictation.setText("开始听写(" + event.getNumber() + ")");
    }

    /**
     * 初始化本课程的单词数据
     *
     * @return
     */
    private List<DictationWordLitepal> initWords(int classid) {
        // Example: rows [1,1,2,2] get a type-3 header at index 0, giving [3,1,1,2,2]. The last row
        // is type 2, so the loop finds the write word at index 2 followed by a read word, sets
        // vip_label_index to 3, and inserts the type-4 header: [3,1,1,4,2,2]. All-read rows [2,2]
        // become [4,2,2] with index 0.
        DictationDbUtils dictationDbUtils = new DictationDbUtils();
        List<DictationWordLitepal> list = dictationDbUtils.getWordsByClassId(classid);
        // An empty list is returned unchanged, with no headers added.
        if (!list.isEmpty()) {
            DictationWordLitepal dictationWriteLabel = new DictationWordLitepal();
            dictationWriteLabel.setType(DICTATION_LABEL_COMMON);
            dictationWriteLabel.setFocused(false);
            DictationWordLitepal dictationReadLabel = new DictationWordLitepal();
            dictationReadLabel.setType(DICTATION_LABEL_VIP);
            dictationReadLabel.setFocused(false);

            if (list.get(0).getType() == DICTATION_WORD_COMMON) {
                list.add(0, dictationWriteLabel);
            }
            //分割 VIP_LABEL在list中的位置！
            if (list.get(0).getType() == DICTATION_WORD_VIP) {
                vip_label_index = 0;
                list.add(vip_label_index, dictationReadLabel);
            } else if (list.get(list.size() - 1).getType() == DICTATION_WORD_VIP) {
                for (int i = 0; i < list.size(); i++) {
                    DictationWordLitepal word = list.get(i);
                    // The header goes at the first point where a write word is followed by a read
                    // word.
                    if (word.getType() == DICTATION_WORD_COMMON && list.get(i + 1).getType() == DICTATION_WORD_VIP) {
                        vip_label_index = i + 1;
                        list.add(vip_label_index, dictationReadLabel);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * 根据总开关 isAllSelected（全选键） ，每个单词（words）的 isFoused(获得焦点) 赋值
     *
     * @param list
     */
    private void chooseAll(List<DictationWordLitepal> list) {
        // Example: with write true and read false, every type-1 row is focused, and type-2 and
        // header rows are unfocused. Header rows always end up unfocused here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == DICTATION_WORD_COMMON && isAllWriteSelected) {
                list.get(i).setFocused(true);
            } else {
                if (list.get(i).getType() == DICTATION_WORD_VIP && isAllReadSelected) {
                    list.get(i).setFocused(true);
                } else {
                    list.get(i).setFocused(false);
                }
            }
        }
    }

    /**
     * 选出被选中的词汇，并返回list
     *
     * @param list
     * @return
     */
    private ArrayList<DictationWordLitepal> PickFocusedWords(List<DictationWordLitepal> list) {
        // After a removal, i-- makes the loop check the row that moved into the same index. For
        // example, in [a(off), b(off), c(on)], both a and b are checked at index 0.
        ArrayList<DictationWordLitepal> wordlist = new ArrayList<>(list);
        for (int i = 0; i < wordlist.size(); i++) {
            if (!wordlist.get(i).isFocused()) {
                wordlist.remove(i);
                i--;
            }
        }
        // The shuffle happens only when random order is stored as the preference.
        if (!PreferencesUtils.getBoolean(mContext, PLAY_ORDER, true)) {
            Collections.shuffle(wordlist);
        }
        return wordlist;
    }

    /**
     * 设置 GridLayout 布局管理器
     *
     * @param context
     * @param columns
     * @return
     */
    private GridLayoutManager initGridLayoutManager(Context context, final int columns, final int seperator) {
        // Example with columns 3 and seperator 3: positions 0 and 3 span three columns, and every
        // other position takes one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columns);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return (position == 0 || position == seperator) ? columns : 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * 更改UI的状态
     * 用列表更新现有的adapter
     * 重新设置adapter
     */
    private void updateUI() {
        // The adapter is notified and then set on the RecyclerView again, so the grid is rebuilt
        // from the updated list.
        mAdapter.notifyDataSetChanged();
        mDictationSelectWordRV.setAdapter(mAdapter);
    }

    /**
     * Shows the VIP prompt; its positive button opens the VIP purchase page.
     */
    private void showVIPDialog() {
        DialogUtils.createCustomDialog(mContext, R.string.vip_message_dictation_select_order, R.string.dialog_open_vip, R.string
                .dialog_cancel, getOnDialogClickListener()).show();
    }

    private DialogInterface.OnClickListener getOnDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button does anything beyond closing the dialog; every button
                // dismisses it.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE://点击 开通VIP
                        ToPayVIPListener();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
    }

    private void ToPayVIPListener() {
        //端内跳转，跳转到获取VIP的指定位置
        String url = "http://app.example/share/dev/3.7/vip.html?" + GPUtils.userId;
        // The page URL ends with the user id as its query, and "is_vip" tells WebViewActivity that
        // this is the VIP page.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mall_url", url);
        intent.putExtra("is_vip", true);
        mContext.startActivity(intent);
    }

    /**
     * 跳转至登录界面
     */
    private void LoginListener() {
        //端内跳转，跳转到登录界面
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Starts LoginActivity from this activity's context.
        mContext.startActivity(intent);
    }
}
