/*
 * Shows a list of coin-earning tasks (share, first login and three used-day milestones) and tracks
 * each task's state in parallel static arrays that are persisted to SharedPreferences. onResume
 * either rebuilds the states from local data, or, when logged in and online, starts
 * GetCoinTaskRecordAsync, which calls back GetPostedTask with the ids of tasks already claimed.
 * Both paths follow the same order: GetSavedMatrix, then Judge, then onPostInit, then the adapter
 * is refreshed. Tapping a finished task, or a share_success ShareCoinEvent, starts GetGold with
 * userData. The COIN_CHANGE broadcast then marks the remembered task as claimed in postGetCoin and
 * plays the gold animation.
 */
package com.belvatia.activity;

import com.belvatia.activity.ui.login.LoginActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.GetCoinTaskRecordAsync;
import com.belvatia.GPUtils.GetGold;
import com.belvatia.adapter.coinAdapter;
import com.belvatia.interfaces.GetCoinTaskInterface;
import com.belvatia.risetext.RiseNumberTextView;
import com.belvatia.utils.CommonUtil;
import com.raldeza.models.ShareCoinEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CoinActivity extends Activity implements GetCoinTaskInterface {

    private Context context = null;
    private ImageButton back_button = null;
    private ListView coinlv = null;
    /**
     * The three arrays are index-aligned: index i is one task's name, reward text and state. The
     * state is unfinished, finished, a progress text such as 30/50, or CoinGotten. Because they
     * are static, they are shared by every instance and keep their values while the process lives.
     */
    private static String[] coinNames = {"分享给好友", "首次登录", "累计辅导10天", "累计辅导50天", "累计辅导200天"};
    private static String[] coinNum = {"100金币", "100金币", "50金币", "100金币", "500金币"};
    private static String[] status = {"unfinished", "unfinished", "unfinished", "unfinished", "unfinished"};
    /**
     * Day thresholds read by GetStatus as Level[0..2]; a day task is matched to a threshold by
     * whether its name contains that number's digits.
     */
    private static int[] usedDayLevel = {10, 50, 200};

    private TextView titleText;

    private coinAdapter madapter;
    private SharedPreferences preferences;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private int usedDay;
    private boolean isShared;
    private boolean isLogin;
    /**
     * userDataTmp, userDataTmp2 and positionTmp hold the task id, amount and list row of the last
     * claim, so the COIN_CHANGE receiver knows which row to update.
     */
    GetGold getGold;
    private String userDataTmp;
    private String userDataTmp2;
    private int positionTmp;
    private GetCoinTaskRecordAsync getCoinTaskRecordAsync = null;
    /**
     * Ranges 0 to 3 and is set by GetRank from the highest day task already claimed; GetStatus
     * handles ranks 0 to 2 and leaves states untouched for 3.
     */
    private int usedDayRank = 0;
    /**
     * Sent as-is to GetGold; index 0 is filled only by onPostInit, so a claim relies on onPostInit
     * having run first.
     */
    String[] userData = {"", "", ""};// userId, taskId, gold_change_by
    private RelativeLayout rlGetGold;
    /**
     * Set to minus the claimed amount by postGetCoin before showAnim reads it, so the animation
     * starts below the current total.
     */
    public int goldBefore;
    /**
     * Per instance, so the guest login prompt in onPostInit is shown at most once for each created
     * screen.
     */
    private boolean loginAsked;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mReceiverFail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout can only be set
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_coin);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);

        context = this;

        ShareSDK.initSDK(this);

        EventBus.getDefault().register(this);

        preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        pref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // On the very first entry the all-unfinished states are stored, so later GetSavedMatrix
        // calls find a value for every index.
        boolean isFirstIn = preferences.getBoolean("CoinisFirstIn", true);
        if (isFirstIn) { // 第一次进入时保存初始任务状态
            editor.putBoolean("CoinisFirstIn", false).commit();
            Save();
        }

        if (GPUtils.isThirdLogin) { // 首次登录进行判断,非第三方登录就使用原有方式
            editor.putBoolean("has_ever_login", true).commit();
        }

        coinlv = (ListView) findViewById(R.id.coin_list);
        rlGetGold = (RelativeLayout) findViewById(R.id.rl_activity_main_gold);
        titleText = (TextView) findViewById(R.id.tv_action_bar_title);
        titleText.setText("赚金币");
        back_button = (ImageButton) findViewById(R.id.ib_action_bar_back);
        back_button.setOnClickListener(BackButtonListener);

        coinlv.setOnItemClickListener(new coinItemClickListener());
        // The adapter is handed the array references here; each later state change is pushed to it
        // through Refresh.
        madapter = new coinAdapter(context, coinNames, coinNum, status);

        // 连接网络成功注册
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs the claim update with the values remembered by the last tap or share event,
                // then animates using the goldBefore that postGetCoin has just set.
                postGetCoin(userDataTmp, userDataTmp2, positionTmp);
                showAnim(goldBefore);
            }

        };
        // 连接网络失败注册
        mReceiverFail = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                GPUtils.toast(context, "无网络连接，请稍后再试");
            }

        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.COIN_CHANGE");
        registerReceiver(mReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter("android.intent.action.COIN_CHANGE_FAIL");
        registerReceiver(mReceiverFail, intentFilter2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // usedDay, isLogin and isShared are reloaded on every resume, so changes made on the login
        // page or by sharing take effect when the user returns.
        GetUsedDay();
        isLogin = preferences.getBoolean("has_ever_login", false);
        isShared = preferences.getBoolean("isShared", false);

        // A guest, and a logged-in user who is offline, get the local rebuild. Only a logged-in
        // user who is online waits for the server record, which arrives in GetPostedTask.
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            GetSavedMatrix();
            Judge();
            onPostInit();
            madapter.Refresh(coinNames, coinNum, status);
            coinlv.setAdapter(madapter);
        } else {
            if (GPUtils.isNetworkAvailable(context)) {
                getCoinTaskRecordAsync = new GetCoinTaskRecordAsync(context);
                getCoinTaskRecordAsync.myExecute(this);
            } else {
                GetSavedMatrix();
                Judge();
                onPostInit();
                madapter.Refresh(coinNames, coinNum, status);
                coinlv.setAdapter(madapter);
            }
        }
    }

    @Override
    public void GetPostedTask(ArrayList<String> taskArr) {
        // A null list is treated like the offline case. Otherwise the saved states are loaded
        // first, so rows the server doesn't report keep their stored state.
        int i = 0;
        if (taskArr == null) {
            GetSavedMatrix();
            Judge();
            onPostInit();
            madapter.Refresh(coinNames, coinNum, status);
            coinlv.setAdapter(madapter);
        } else {
            GetSavedMatrix();
            @SuppressWarnings("unused")
            ArrayList<String> postedTaskTmp = new ArrayList<String>();
            ArrayList<String> postedTask = taskArr;
            // Counting sort that drops duplicates and turns the id text into a plain number.
            // Example: 005, 001, 005 set sortTmp[1]=1 and sortTmp[5]=5, and the list is rebuilt as
            // 1, 5. An id of 0 is lost, because 0 marks an empty slot, and ids must stay below 20
            // to fit the array.
            int[] sortTmp = new int[20];
            for (i = 0; i < postedTask.size(); i++) {
                sortTmp[Integer.parseInt(postedTask.get(i))] = Integer.parseInt(postedTask.get(i));
            }
            // This clears the caller's own list (taskArr) and refills it in its sorted form, which
            // GetRank then needs so it can match 4, 5 and 6 as plain text.
            postedTask.clear();
            for (i = 0; i < sortTmp.length; i++) {
                if (sortTmp[i] != 0) {
                    postedTask.add(String.valueOf(sortTmp[i]));
                }
            }

            GetRank(postedTask);
            for (i = 0; i < postedTask.size(); i++) {
                // Server ids 1, 2, 4, 5 and 6 map to rows 0 to 4. The share and login ids also
                // store their flags, so the local paths still see those tasks as done later on.
                switch (Integer.parseInt(postedTask.get(i))) {
                    case 1:
                        editor.putBoolean("isShared", true).commit();
                        status[0] = "CoinGotten";
                        break;
                    case 2:
                        editor.putBoolean("has_ever_login", true).commit();
                        status[1] = "CoinGotten";
                        break;
                    case 4:
                        GetUsedDay();
                        status[2] = "CoinGotten";
                        break;
                    case 5:
                        GetUsedDay();
                        status[3] = "CoinGotten";
                        break;
                    case 6:
                        GetUsedDay();
                        status[4] = "CoinGotten";
                        break;
                    default:
                        break;
                }
            }
            // Saving before Judge stores the CoinGotten states. Judge then skips those rows and
            // only updates the rest.
            Save();
            Judge();
            onPostInit();
            madapter.Refresh(coinNames, coinNum, status);
            coinlv.setAdapter(madapter);
        }
    }

    /**
     * Returns the row whose name matches the given text, ignoring case, or -1 when no row matches.
     */
    public int Find(String str) {
        int i = 0;
        for (i = 0; i < coinNames.length; i++) {
            if (coinNames[i].equalsIgnoreCase(str)) {
                return i;
            }
        }
        return -1;
    }

    public void GetUsedDay() {
        usedDay = preferences.getInt("useDay", 0);
    }

    /**
     * Writes to status[i] the state of one day task, from the count of days (category) and how
     * many milestones are already claimed (Rank). Example with rank 0 and 30 days: 30 is at least
     * 10 but below 50, so the 10-day row is finished, the 50-day row gets 30/50 and the 200-day
     * row gets 30/200. At rank 1, the 10-day threshold is no longer checked.
     */
    public void GetStatus(int i, int Rank, int[] Level, int category) {
        switch (Rank) {
            case 0:
                if (category >= Level[2]) {
                    status[i] = "finished";
                    break;
                } else if (category >= Level[1]) {
                    if (coinNames[i].contains(String.valueOf(Level[2]))) {
                        status[i] = category + "/" + Level[2];
                    } else {
                        status[i] = "finished";
                    }
                    break;
                } else if (category >= Level[0]) {
                    if (coinNames[i].contains(String.valueOf(Level[2]))) {
                        status[i] = category + "/" + Level[2];
                    } else if (coinNames[i].contains(String.valueOf(Level[1]))) {
                        status[i] = category + "/" + Level[1];
                    } else {
                        status[i] = "finished";
                    }
                    break;
                } else {
                    if (coinNames[i].contains(String.valueOf(Level[0]))) {
                        status[i] = category + "/" + Level[0];
                    }
                    if (coinNames[i].contains(String.valueOf(Level[1]))) {
                        status[i] = category + "/" + Level[1];
                    }
                    if (coinNames[i].contains(String.valueOf(Level[2]))) {
                        status[i] = category + "/" + Level[2];
                    }
                    break;
                }
            case 1:
                if (category >= Level[2]) {
                    status[i] = "finished";
                    break;
                } else if (category >= Level[1]) {
                    if (coinNames[i].contains(String.valueOf(Level[2]))) {
                        status[i] = category + "/" + Level[2];
                    } else {
                        status[i] = "finished";
                    }
                    break;
                } else {
                    if (coinNames[i].contains(String.valueOf(Level[1]))) {
                        status[i] = category + "/" + Level[1];
                    }
                    if (coinNames[i].contains(String.valueOf(Level[2]))) {
                        status[i] = category + "/" + Level[2];
                    }
                    break;
                }
            // Rank 2 means the 50-day milestone is claimed, so every unclaimed row is checked
            // against the 200-day threshold only.
            case 2:
                if (category >= Level[2]) {
                    status[i] = "finished";
                    break;
                } else {
                    status[i] = category + "/" + Level[2];
                    break;
                }
            default:
                break;
        }

    }

    /**
     * Rows in the CoinGotten state are never changed here. The share and login rows only ever move
     * up to finished, and each day row is given to GetStatus.
     */
    public void Judge() {
        GetUsedDay();
        for (int i = 0; i < coinNames.length; i++) {
            if (!status[i].equals("CoinGotten")) {
                if (coinNames[i].equalsIgnoreCase("分享给好友") && isShared) {
                    status[i] = "finished";
                }
                if (coinNames[i].equalsIgnoreCase("首次登录") && isLogin) {
                    status[i] = "finished";
                }
                if (coinNames[i].contains("累计辅导")) {
                    GetStatus(i, usedDayRank, usedDayLevel, usedDay);
                }
            }
        }
    }

    /**
     * The checks run in order, so the highest claimed day id wins. Example: 1, 4, 6 gives rank 3.
     */
    public void GetRank(ArrayList<String> postedTask) {
        usedDayRank = 0;
        if (postedTask.contains("4")) {
            usedDayRank = 1;
        }
        if (postedTask.contains("5")) {
            usedDayRank = 2;
        }
        if (postedTask.contains("6")) {
            usedDayRank = 3;
        }
    }

    // 领取金币成功后更新任务状态
    public void postGetCoin(String userDataTmp, String userDataTmp2, int position) {
        // The task id text such as 004 parses to 4. A null or literal null id is reported as
        // having no network and changes nothing.
        int userData = 0;
        if (userDataTmp != null && !"null".equalsIgnoreCase(userDataTmp)) {
            userData = Integer.parseInt(userDataTmp);
            switch (userData) {
                case 1:
                    status[position] = "CoinGotten";
                    break;
                case 2:
                    status[position] = "CoinGotten";
                    break;
                case 4:
                    status[position] = "CoinGotten";
                    GetUsedDay();
                    break;
                case 5:
                    status[position] = "CoinGotten";
                    GetUsedDay();
                    break;
                case 6:
                    status[position] = "CoinGotten";
                    GetUsedDay();
                    break;
                default:
                    break;
            }
            // Judge runs before Save, so the stored states also include the progress refreshed
            // from the latest day count.
            Judge();
            Save();
            MobclickAgent.onEvent(context, "H_E_ResultGetCoin");
            madapter.Refresh(coinNames, coinNum, status);
            coinlv.setAdapter(madapter);
            // Example: amount 50 gives goldBefore -50. An empty amount keeps the previous
            // goldBefore.
            if (!userDataTmp2.equalsIgnoreCase("")) {
                goldBefore = -Integer.parseInt(userDataTmp2);
            }
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }
    }

    // 存储函数
    public void Save() {
        // Each index is stored under its own numbered key (status0 to status4 and so on) together
        // with the length, which is what GetSavedMatrix checks.
        for (int i = 0; i < coinNames.length; i++) {
            editor.putString("coinNames" + i, coinNames[i]);
            editor.putString("coinNum" + i, coinNum[i]);
            editor.putString("status" + i, status[i]);
            editor.putInt("CoinNameLength", coinNames.length);
            editor.commit();
        }
    }

    /**
     * This reads the states that Save stored back into status (an index with none stored keeps its
     * in-memory state) and writes the names and coin texts, only when the stored length does not
     * exceed the current one.
     */
    public void GetSavedMatrix() {
        int width = preferences.getInt("CoinNameLength", 0);
        if (width <= coinNames.length) {
            for (int i = 0; i < coinNames.length; i++) {
                editor.putString("coinNames" + i, coinNames[i]);
                editor.putString("coinNum" + i, coinNum[i]);
                status[i] = preferences.getString("status" + i, status[i]);
                editor.putInt("CoinNameLength", coinNames.length);
                editor.commit();
            }
        }
    }

    // 登录分享调用的函数
    private void Login() {
        // The login page is opened on top of this screen; when the user comes back, onResume runs
        // again and reloads the login flag.
        LoginListener();
    }

    private void LoginListener() {

        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    public void Share() {
        // Repeated taps within a second are ignored. The share result comes back separately as a
        // ShareCoinEvent, handled by onEventAsync.
        if (isShareFastDoubleClick()) {
            return;
        }
        MobclickAgent.onEvent(context, "ShareInUserFrag");
        CommonUtil.thirdPartyShared(context,
                this.getResources().getString(R.string.share_title_1),
                this.getResources().getString(
                        R.string.share_comment), CommonUtil.getSharedIcon(),
                "http://share.example/share/share_main.html");
    }

    private View.OnClickListener BackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    // 定义Item点击事件
    private class coinItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isloginNow = false;// 判断是否登录
            positionTmp = position;
            // The login state is read from the userinfo preferences, and a third-party login also
            // counts as logged in.
            isloginNow = pref.getBoolean("is_login", false);
            if (GPUtils.isThirdLogin) {
                isloginNow = true;
            }
            if (GPUtils.isNetworkAvailable(context)) {
                if (isloginNow) {
                    //判断是否已经领取
                    if (status[position].equalsIgnoreCase("unfinished")) {

                        if (coinNames[position].equalsIgnoreCase("分享给好友")) {
                            Share();
                        } else if (coinNames[position].equalsIgnoreCase("首次登录")) {
                            Login();
                        }
                    } else if (status[position].equalsIgnoreCase("finished")) {
                        if (coinNames[position].equalsIgnoreCase("分享给好友")) {
                            // The three-digit id and the reward amount are set in userData for
                            // GetGold and copied to the fields the COIN_CHANGE receiver reads
                            // later.
                            userData[1] = "001";
                            userData[2] = "100";
                            userDataTmp = userData[1];
                            userDataTmp2 = userData[2];
                        } else if (coinNames[position].equalsIgnoreCase("首次登录")) {
                            userData[1] = "002";
                            userData[2] = "100";
                            userDataTmp = userData[1];
                            userDataTmp2 = userData[2];
                        } else if (coinNames[position].equalsIgnoreCase("累计辅导10天")) {
                            userData[1] = "004";
                            userData[2] = "50";
                            userDataTmp = userData[1];
                            userDataTmp2 = userData[2];
                        } else if (coinNames[position].equalsIgnoreCase("累计辅导50天")) {
                            userData[1] = "005";
                            userData[2] = "100";
                            userDataTmp = userData[1];
                            userDataTmp2 = userData[2];
                        } else if (coinNames[position].equalsIgnoreCase("累计辅导200天")) {
                            userData[1] = "006";
                            userData[2] = "500";
                            userDataTmp = userData[1];
                            userDataTmp2 = userData[2];
                        }
                        if (GPUtils.isNetworkAvailable(context)) {
                            getGold = new GetGold(context);
                            // Above API level 10 the claim runs on the thread-pool executor
                            // instead of the default execute path.
                            if (Build.VERSION.SDK_INT > 10) {
                                getGold.executeOnExecutor(GetGold.THREAD_POOL_EXECUTOR, userData);
                            } else {
                                getGold.execute(userData);
                            }
                        } else {
                            GPUtils.toast(context, "无网络连接，请稍后再试");
                        }
                    }
                } else {
                    GPUtils.toast(context, "登录后才能领金币哦~");
                    LoginListener();
                }
            } else {
                GPUtils.toast(context, "无网络连接，请稍后再试");
            }
        }

    }

    public void onPostInit() {
        // userData[0] is set only when logged in and online. Claims rely on it holding the user
        // id. A guest is sent to the login page once per screen, so coming back from it without
        // logging in shows the list.
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            if (GPUtils.isNetworkAvailable(context)) {
                getGold = new GetGold(context);
                userData[0] = GPUtils.userId;
            } else {
                GPUtils.toast(context, "无网络连接，请稍后再试");
            }
        } else if (!loginAsked) {
            loginAsked = true;
            GPUtils.toast(context, "登录后才能领金币哦~");
            LoginListener();
        }
    }

    /**
     * Example: totalGold 300 and goldBefore -100 count up from 200 to 301 over 2000 ms. The
     * overlay is shown first and hidden when the count ends.
     */
    public void showAnim(int goldBefore) {
        rlGetGold.setVisibility(View.VISIBLE);
        RiseNumberTextView tvGetGold = (RiseNumberTextView) findViewById(R.id.tv_activity_main_gold);
        tvGetGold.withNumber(GPUtils.totalGold + goldBefore,
                GPUtils.totalGold + 1);
        tvGetGold.setDuration(2000L);
        tvGetGold.start();
        tvGetGold.setOnEnd(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
                rlGetGold.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static, so the one-second window is shared by every instance of this screen.
     */
    private static long lastShareClickTime;

    /**
     * 点击分享时的过快点击判断
     *
     * @return true表示快速点击
     */
    private boolean isShareFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShareClickTime;
        // A gap of 0 ms or a negative gap counts as a fresh click. A fast click does not move the
        // stored time, so the window is measured from the last accepted click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastShareClickTime = time;
        return false;
    }

    /**
     * EventBus delivers onEventAsync handlers on a background thread. This one sends the same
     * share claim that a tap on a finished share row would.
     */
    public void onEventAsync(ShareCoinEvent event) {
        if ("share_success".equals(event.getMsg())) {
            userData[1] = "001";
            userData[2] = "100";
            userDataTmp = userData[1];
            userDataTmp2 = userData[2];
            if (GPUtils.isNetworkAvailable(context)) {
                getGold = new GetGold(context);
                if (Build.VERSION.SDK_INT > 10) {
                    getGold.executeOnExecutor(GetGold.THREAD_POOL_EXECUTOR, userData);
                } else {
                    getGold.execute(userData);
                }
            } else {
                GPUtils.toast(context, "无网络连接，请稍后再试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register calls in onCreate so events and broadcasts stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverFail);
    }
}
