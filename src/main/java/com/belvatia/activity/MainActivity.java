/*
 * Runs the app's startup flow and its four-tab main screen. onCreate copies saved login, profile,
 * textbook and counter values from two SharedPreferences files into static GPUtils fields. It then
 * calls init, which posts one delayed message to guideHandler; three seconds later the handler
 * hides the splash fragment and leaves the guide, the info fragment or the home tabs visible,
 * depending on first launch and whether all three textbook versions are set. setTabSelection swaps
 * the tab fragments inside R.id.main_content and records the index in GPUtils.tabOldIndex.
 * onResume runs once-per-day work keyed by a stored date, and background AsyncTasks fetch the
 * province and the remote user ID and write them back through the shared editors.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPUtils.BackUpForThirdimg;
import com.belvatia.GPUtils.BackUpForWrong;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.GetUid;
import com.belvatia.GPUtils.AppPrefs;
import com.belvatia.ParentsCircle.SelectionFrag;
import com.belvatia.api.NewsApi;
import com.belvatia.api.UserLoginApi;
import com.belvatia.child.ChildManager;
import com.belvatia.frag.GetInfoFrag;
import com.belvatia.frag.GuideFrag;
import com.belvatia.frag.HomeFrag;
import com.belvatia.frag.IndexFragment;
import com.belvatia.frag.SplashFrag;
import com.belvatia.frag.UserFrag;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.RequestCompleteInterface;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.AdSplashBean;
import com.belvatia.model.AdSplashResponse;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.note.PublishNoteActivity;
import com.belvatia.ui.fragment.HomeFragment;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements GuideFrag.OnArticleSelectedListener, GetInfoFrag.OnGetInListener {
    /**
     * Message codes for guideHandler. init posts exactly one of them after SPLASH_DELAY_MILLIS,
     * and onDestroy removes all three so a pending one cannot run after the activity is gone.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_GETINFO = 1002;

    /**导航页面的信息**/
    private GuideFrag myGuideFrag;
    /**
     * The splash, guide and info fragments come from the layout, not from code: onCreate finds
     * them by id, and the go methods and listener callbacks only hide them.
     */
    private SplashFrag mySplashfrag;
    private GetInfoFrag myGetInfofrag;
    /**
     * Created the first time setTabSelection(1) runs. While it is null, every hide call in this
     * class skips it.
     */
    public HomeFrag myHomeFrag;

    /**
     * Created through HomeFragment.newInstance the first time tab 2 is chosen, and null until
     * then.
     */
    public HomeFragment homeFragment;
    /**用户中心页面信息**/
    private UserFrag myUserFrag;

    /**退出时间**/
    private long mExitTime;
    private ActionBar actionBar;
    /**
     * Created in onCreate with a custom dialog style, and its window alpha is lowered to 0.6 so it
     * is partly transparent.
     */
    private CustomProgressDialog loading_Dialog;
    /**定位服务**/
    private AutoGetLocationTask myLocationTask;
    /**
     * onCreate begins this transaction once, and goHome, goGuide and goGetInfo each add hides to
     * it and commit it. onArticleSelected and onSelected replace it with a fresh transaction
     * before using it, and setTabSelection uses its own local one.
     */
    private FragmentTransaction transaction;
    private  FragmentManager fragmentManager;

    /**file handle**/
    File pictureFile;
    private Cursor myCursor;
    /**
     * The most recently started user-ID lookup. onResume creates a new task each time the lookup
     * is needed.
     */
    private webTaskForGetUid asyncWebForGetUid = null;
    /**
     * The endpoint, resolved through ServerSetting.url, to which webTaskForGetUid posts the login
     * form.
     */
    private String loginUrl = ServerSetting.url("http://api.example/login/login.json");
    /**
     * The JSON body of the latest login response. webTaskForGetUid sets it on its background
     * thread.
     */
    private JSONObject jObject;

    /**网络状态**/
    private BroadcastReceiver receiver;
    /**
     * onCreate registers the receiver with this filter, which holds the wifi-state, network-state
     * and connectivity actions. onDestroy unregisters it when the receiver is non-null.
     */
    private IntentFilter filter;

    /**服务端的数据**/
    private SharedPreferences preferences;
    /**
     * Writes to the main preference file named GPUtils.SHAREDPREFERENCES_NAME. That file holds
     * versions, location, counters and daily flags.
     */
    private SharedPreferences.Editor editor;
    /**用户数据的保存**/
    private SharedPreferences prefs;
    /**
     * Writes to the "userinfo" file, which holds account data such as nickname, phone number,
     * third-party ids and userid.
     */
    private SharedPreferences.Editor editor2;
    /**Home键事件广播**/
    BroadcastReceiver mHomeKeyEventReceiver ;
    /**判断是否为第一次打开**/
    boolean isFirstIn = false;
    /**
     * Set to this in onCreate and used for preferences, toasts, analytics and background tasks. It
     * stays null when onCreate finishes early on a brought-to-front intent.
     */
    private Context context;

    /**
     * 底部tab按钮
     */
    private ImageView home_image = null;
    /**
     * Each tab pairs a clickable RelativeLayout with an ImageView. clearSelection resets the icon
     * to its unselected drawable, and setTabSelection switches the chosen one to its selected
     * drawable.
     */
    private RelativeLayout home_layout = null;

    private ImageView learning_image = null;
    private RelativeLayout learning_layout = null;

    private ImageView user_image = null;
    private RelativeLayout user_layout = null;

    private ImageView sync_image = null;
    private RelativeLayout sync_layout = null;

    /**
     * 新的首页fragment
     */
    private IndexFragment mIndexFragment;

    /**
     * 快速获得定位信息的URL
     */
    private String locationURL = ServerSetting.url("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");

    /**
     * 监听的函数
     */
    private View.OnClickListener BottomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each bottom layout to a tab index: home 0, sync 1, learning 2, user 3. Clicks
            // from any other view match no case and change nothing.
            switch (v.getId()) {
                case R.id.home_layout:
                    setTabSelection(0);
                    break;

                case R.id.sync_layout:
                    setTabSelection(1);
                    break;

                case R.id.learning_layout:
                    setTabSelection(2);
                    break;

                case R.id.user_layout:
                    setTabSelection(3);
                    break;
            }
        }
    };

    SoundPoolUtils soundPoolUtils;

    //fetch splash ad img
    public static final String VIP_ALERT = "LastAlertVIPExpiredDate" ;
    /**
     * How long guideHandler waits before leaving the splash fragment: 3000 ms, that is three
     * seconds.
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        // Passing null to super.onCreate discards any saved state, so fragments are rebuilt from
        // the layout rather than restored.
        setTheme(R.style.OldActionBarTheme);
        super.onCreate(null);
        setContentView(R.layout.activity_old_main);

        int myflag = getIntent().getFlags();
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes at
        // once and skips every setup step below. onDestroy still runs for it, and there the null
        // checks on receiver and cursor matter.
        if ((myflag&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
        }else {

            // Loads only the welcome sound. The load callback reads GPUtils.isGreetingVoiceOn when
            // loading completes, not when the listener is set, so the value read from preferences
            // later in onCreate can decide whether the sound plays.
            soundPoolUtils = SoundPoolUtils.newInstance(this);
            soundPoolUtils.init(new SoundPoolUtils.Sound[] {
                    SoundPoolUtils.Sound.WELCOME
            });
            soundPoolUtils.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (GPUtils.isGreetingVoiceOn) {
                        soundPoolUtils.play(SoundPoolUtils.Sound.WELCOME);
                    }
                }
            });

            // Starts the splash-ad request early. Its result is only written to disk and
            // preferences; nothing here displays it.
            fetchSplash();

            System.out.println("first Thread"+Thread.currentThread().getId());
            // Starts a HandlerThread and posts one Runnable to it. The Runnable prints its thread
            // id and quits that thread's own looper, so the thread ends after this single message.
            // Nothing else uses myhandler.
            HandlerThread ht=new HandlerThread("mythread");
            ht.start();
            Looper looper=ht.getLooper();
            final Handler myhandler=new Handler(looper);


            Runnable myrun=new Runnable() {
                @Override
                public void run() {
                    System.out.println("second Thread"+Thread.currentThread().getId());
                    Looper.myLooper().quit();
                }
            };
            Message myMessage=new Message();
            // Message.obtain replaces the message built on the line above. It sets myhandler as
            // the target and the runnable as the callback, so sendMessage runs the runnable on the
            // handler thread.
            myMessage=Message.obtain(myhandler,myrun);
            myhandler.sendMessage(myMessage);

            context=this;
            //init Umeng analytics
            MobclickAgent.setDebugMode(true);
            //SDK在统计Fragment时，需要关闭Activity自带的页面统计，然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
            MobclickAgent.openActivityDurationTrack(false);
            //获得资源
            getRes();
            //初始化布局
            initLayout();
            /**页面管理**/
            //创建一个FragmentManager对象
            fragmentManager = getSupportFragmentManager();
            //创建一个FragmentTransaction对象
            transaction = fragmentManager.beginTransaction();
            /**Init the different Fragments**/
            myGuideFrag = (GuideFrag) fragmentManager.findFragmentById(R.id.guide_frag);
            mySplashfrag = (SplashFrag) fragmentManager.findFragmentById(R.id.splash_frag);
            myGetInfofrag = (GetInfoFrag) fragmentManager.findFragmentById(R.id.get_info_frag);
            //自己应用的登录记录
            preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            //为了获得存储的用户数据
            prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            //判断程序与第几次运行
            isFirstIn = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
            //init the editor
            editor = preferences.edit();
            // Both editors are kept as fields and reused later by onResume, onKeyDown,
            // isTheSameDay and the async tasks. Each write there is followed by commit.
            editor2 = prefs.edit();
            //init data
            GPUtils.nickname = prefs.getString("last_user", "");
            // Account state from "userinfo" is restored into static GPUtils fields. Missing keys
            // fall back to an empty string or false, except gender, which defaults to the male
            // value, and weiboFirst and qqFirst, which default to true.
            GPUtils.firstInTime = prefs.getString("firstInTime", "");
            GPUtils.isreistered = prefs.getBoolean("is_reistered", false);
            GPUtils.isLogin = prefs.getBoolean("is_login", false);
            GPUtils.isThirdLogin = prefs.getBoolean("is_ThirdLogin", false);
            GPUtils.isfirstLogin = prefs.getBoolean("is_first_login", false);
            /**第三方头像的本地路径**/
            GPUtils.userImagePathThird =GPUtils.getSharePicPath() + "/userIcon.jpg";
            GPUtils.genderThird = prefs.getString("gender_Third", "");
            GPUtils.nicknameThird = prefs.getString("nickname_Third", "");
            GPUtils.gender = prefs.getString("gender","男");

            GPUtils.PhoneNum = prefs.getString("phonenum", "");
            GPUtils.password = prefs.getString("last_password", "");

            GPUtils.weiboId = prefs.getString("weiboId", "");
            GPUtils.qqId = prefs.getString("qqId", "");
            GPUtils.weixinId = prefs.getString("weixinId", "");

            GPUtils.weiboFirst = prefs.getBoolean("weiboFirst", true);
            GPUtils.qqFirst = prefs.getBoolean("qqFirst", true);

            GPUtils.thirdPlatName = prefs.getString("thirdPlatName", "");
            GPUtils.userId = prefs.getString("userid", "");
            // hjzid defaults to null rather than empty. onResume checks it with TextUtils.isEmpty,
            // which treats null and empty alike when deciding whether to run GetUid.
            GPUtils.hjzid=prefs.getString("hjzid",null);
            GPUtils.isThirdimgUploadSuc = prefs.getBoolean("third_img_isuploadsuccess",false);
            // The portrait path is built from the stored phone number. With no number saved, the
            // file name is just ".jpg" inside the portrait folder under getFilesDir.
            GPUtils.userImagePath = context.getFilesDir()+"/portrait/"+ GPUtils.PhoneNum+".jpg";
            //判断是否上次登录的是否为不同版本
            GPUtils.lastAppVersion = preferences.getString("lastAppVersion", "");
            // getTerm may be called twice here. If it returns neither constant, GPUtils.term keeps
            // whatever value it already had.
            if(CommonUtil.getTerm() == CommonUtil.TERM_LAST){
                GPUtils.term = "上";
            }else if(CommonUtil.getTerm() == CommonUtil.TERM_NEXT){
                GPUtils.term = "下";
            }

            /**判断是否更新升级**/
            GPUtils.newAppVersion = GPUtils.getVersion(context);
            // isUpgrad is true whenever the stored version differs from the current one. That
            // includes a first run, where the stored value is empty. Within this class, onKeyDown
            // is the only place that rewrites the stored version.
            if (GPUtils.lastAppVersion.equals(GPUtils.newAppVersion)) {
                GPUtils.isUpgrad =false;
            }else {
                GPUtils.isUpgrad = true;
            }
            // The grade-choice markers are written only for a real upgrade, meaning a non-empty
            // stored version that differs from the current one. NewTermYear keeps the first ten
            // characters of the general date string.
            if (!GPUtils.lastAppVersion.equals("")&&GPUtils.isUpgrad){
                //记录更新后选择年级的标志位
                editor.putBoolean("isNewTermGradeChosed",true);
                editor.putString("NewTermYear",GPUtils.getGeneralStringDate().substring(0,10));
                editor.commit();

            }
            // isTheSameDay reads this copy to force isSharedToday to false on a launch that
            // follows an upgrade.
            GPUtils.upgradeForShare = GPUtils.isUpgrad;
            // Normalises the third-party gender. Any value containing either male marker becomes
            // the plain male value and is committed back; the female markers work the same way. A
            // value containing neither, such as the empty default, is left as it is.
            if (GPUtils.genderThird.contains("男")||GPUtils.genderThird.contains("王子")){
                GPUtils.genderThird = "男";
                editor2.putString("gender_Third", GPUtils.genderThird).commit();
            }else if (GPUtils.genderThird.contains("女")||GPUtils.genderThird.contains("公主")){
                GPUtils.genderThird = "女";
                editor2.putString("gender_Third", GPUtils.genderThird).commit();
            }
            // Applies the same normalisation to the account gender. Because its default is already
            // the plain male value, an unset key is rewritten to itself and committed.
            if (GPUtils.gender.contains("男")||GPUtils.gender.contains("王子")){
                GPUtils.gender = "男";
                editor2.putString("gender", GPUtils.gender).commit();
            }else if (GPUtils.gender.contains("女")||GPUtils.gender.contains("公主")){
                GPUtils.gender = "女";
                editor2.putString("gender", GPUtils.gender).commit();
            }
            // The static field is overwritten only when a non-empty value is stored. An empty
            // preference leaves whatever value the field already held.
            if (!preferences.getString("lastKnowledgePointStr", "").equals("")) {
                GPUtils.lastKnowledgePointStr = preferences.getString("lastKnowledgePointStr", "");
            }
            GPUtils.isloadok = preferences.getBoolean("isloadok",false);
            // Location and province default to the Beijing value until AutoGetLocationTask or
            // other code stores something else.
            GPUtils.location = preferences.getString("location", "北京");
            GPUtils.province = preferences.getString("province","北京");
            /**登录获得坐标**/
            GPUtils.lat = PreferencesUtils.getFloat(context,"lat",0);
            GPUtils.lng = PreferencesUtils.getFloat(context,"lng",0);
            GPUtils.lastLocation = preferences.getString("lastLocation", "");
            GPUtils.grade = preferences.getString("grade", "");
            GPUtils.childId = preferences.getString("childId", "");
            GPUtils.lastChildId = preferences.getString("lastChildId", "");
            GPUtils.childName = preferences.getString("childName", "");
            GPUtils.versionChinese = preferences.getString("versionChinese", "");
            GPUtils.versionEnglish = preferences.getString("versionEnglish", "人教新起点");
            GPUtils.versionMath = preferences.getString("versionMath", "");
            GPUtils.freshTime = preferences.getString("freshTime", "");
            // These counters are stored as strings and default to "0", not to numbers.
            GPUtils.completeCount = preferences.getString("completeCount", "0");
            GPUtils.score = preferences.getString("score", "0");
            GPUtils.timeConsuming = preferences.getString("timeConsuming", "0");
            GPUtils.resultWing = preferences.getString("resultWing", "0");

            /**错误集**/
            GPUtils.wrongCount = preferences.getInt("wrongCount",0);
            // The error-set counts default to zero. wrongCount is read again further down from the
            // same key, so both reads give the same value.
            GPUtils.wrongCountCamera = preferences.getInt("wrongCountCamera",0);

            //判断每个科目是否显示过教学对话框
            GPUtils.judge_dialog = preferences.getString("isSmartDialog","0");

            /**闯关**/
            GPUtils.rightCount = preferences.getInt("rightCount",0);
            GPUtils.totalCount = preferences.getInt("totalCount", 0);
            GPUtils.useDay = preferences.getInt("useDay", 0);

            GPUtils.totalGold = preferences.getInt("totalGold",0);
            GPUtils.wrongCount = preferences.getInt("wrongCount",0);
            // The greeting voice defaults to on. The sound-pool load callback set up earlier reads
            // this flag.
            GPUtils.isGreetingVoiceOn = preferences.getBoolean("isGreetingVoiceOn",true);

            //判断是否从错误删除页面返回
            GPUtils.isPublishDelete = false;
            //判断是否已有推荐错题数据
            GPUtils.recommendWrongCount = preferences.getInt("recommendWrongCount",0);



            /**消息取最大值**/
            GPUtils.maxmessagecount =preferences.getInt("maxmessagecount",0);
            // These are the highest message counts seen so far, one per message kind, and each
            // defaults to 0.
            GPUtils.maxSystemMessageCount =preferences.getInt("maxSystemMessageCount",0);
            GPUtils.maxOrderMessageCount =preferences.getInt("maxOrderMessageCount",0);



            //初始化底部按钮的旧状态
            GPUtils.tabOldIndex = 0;

            // The tab index and both "new content" markers are reset on every fresh start of this
            // activity.
            GPUtils.isNewFindMore = 0;
            GPUtils.isNewSocialUserMore = 0;
            //获得设备的ANDROID_ID
            GPUtils.IMEI = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            //初始化Action bar
            actionBar = getActionBar();
            // The old action bar theme provides a platform ActionBar, which is hidden straight
            // away. The screen uses its own bottom tab layouts instead.
            actionBar.hide();
            //初始化Loading Dialog
            loading_Dialog = new CustomProgressDialog(this,R.style.dialog);
            Window wd = loading_Dialog.getWindow();
            WindowManager.LayoutParams lp = wd.getAttributes();
            lp.alpha = 0.6f;
            wd.setAttributes(lp);
            // init has to run after isFirstIn and the three textbook versions are loaded, because
            // its branches depend on them.
            init();
            //不是第一次打开且各科教材版本都已选择
            if (!isFirstIn&&!GPUtils.versionChinese.equals("")&&!GPUtils.versionMath.equals("")&&!GPUtils.versionEnglish.equals("")){
                // For a returning user with every version set, the index tab is selected right
                // away. The splash fragment stays visible over it until goHome hides it three
                // seconds later.
                setTabSelection(0);
            }
            //启动定位
            if (isFirstIn&&GPUtils.isNetworkAvailable(context)) {
                myLocationTask = new AutoGetLocationTask();
                myLocationTask.execute("1");
            }

            //监听网络变化
            receiver = new NetBroadCastReciver();
            filter = new IntentFilter();

            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // This receiver is registered only on the full start path. onDestroy unregisters it
            // when it is non-null.
            registerReceiver(receiver, filter);
            //首页加载数据更新
            editor.putBoolean("isChanged", true);
            editor.putBoolean("isMathChanged", true);
            editor.putBoolean("isChineseChanged", true);
            editor.commit();
            // AppPrefs is given the application context rather than this activity.
            AppPrefs.init(getApplicationContext());

            // 获取VIP状态
            UserLoginApi.fetchVIPToken(context, new RequestCompleteInterface() {
                @Override
                public void setResponse(Boolean isSuccessed) {
                }
            });
            //一进入就获取孩子信息
            ChildManager.getInstance();
        }
    }
    /**
     * 判断当前的网络类型
     */
    private boolean isWifi(){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the wifi NetworkInfo reports CONNECTED. It uses the context
        // field, so it depends on onCreate having run its full path.
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != null) &&  NetworkInfo.State.CONNECTED ==  cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    }
    /**
     * Binds the four tab layouts and icons and attaches BottomListener to each. It must run before
     * clearSelection or setTabSelection, which use the icon fields without null checks.
     */
    private void initLayout(){

        //得到布局
        home_layout = (RelativeLayout) findViewById(R.id.home_layout);
        sync_layout = (RelativeLayout) findViewById(R.id.sync_layout);
        learning_layout = (RelativeLayout) findViewById(R.id.learning_layout);
        user_layout = (RelativeLayout) findViewById(R.id.user_layout);

        //得到图标
        home_image = (ImageView) findViewById(R.id.home_image);
        sync_image = (ImageView) findViewById(R.id.sync_image);
        learning_image = (ImageView) findViewById(R.id.learning_image);
        user_image = (ImageView) findViewById(R.id.user_image);

        //设置他们的监听器
        home_layout.setOnClickListener(BottomListener);
        sync_layout.setOnClickListener(BottomListener);
        learning_layout.setOnClickListener(BottomListener);
        user_layout.setOnClickListener(BottomListener);

    }

    /**
     * Resets all icons, begins a fresh local transaction and hides the existing tab, guide and
     * info fragments. It then adds the chosen fragment on first use or shows it, and commits. An
     * index outside 0 to 3 leaves every icon unselected and no new tab shown, but the index is
     * still stored in tabOldIndex.
     */
    public void setTabSelection(int index){
        // 更新切换图标的颜色
        clearSelection();
        // This local transaction shadows the field, so tab switches never commit or reuse the
        // splash transaction that goHome, goGuide and goGetInfo depend on.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 处理fragment的隐藏和显示的互斥情况。
        hideFragments(transaction);
        switch (index){
            case 0:
                home_image.setImageResource(R.drawable.main_tab_home_selected);
                // Tab 0 shows the index fragment, which hideFragments does not touch. Each of the
                // other cases hides it explicitly.
                if (mIndexFragment == null) {
                    mIndexFragment =new IndexFragment();
                    transaction.add(R.id.main_content, mIndexFragment);
                }else {
                    transaction.show(mIndexFragment);
                }
                if (myHomeFrag != null){
                    transaction.hide(myHomeFrag);
                }
                if (homeFragment != null){
                    transaction.hide(homeFragment);
                }
                if (myUserFrag != null){
                    transaction.hide(myUserFrag);
                }
                break;

            case 1:
                sync_image.setImageResource(R.drawable.main_tab_sync_selected);
                if (myHomeFrag == null) {
                    myHomeFrag =new HomeFrag();
                    transaction.add(R.id.main_content, myHomeFrag);
                }else {
                    transaction.show(myHomeFrag);
                }
                if (homeFragment != null){
                    transaction.hide(homeFragment);
                }
                if (myUserFrag != null){
                    transaction.hide(myUserFrag);
                }

                if (mIndexFragment != null){
                    transaction.hide(mIndexFragment);
                }
                break;

            case 2:
                //再次点击当前tab时
                if (index == GPUtils.tabOldIndex) {
                    SelectionFrag.setToStart();
                }
                learning_image.setImageResource(R.drawable.main_tab_bbs_selected);

                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.main_content, homeFragment);
                }else {
                    // Hiding and showing a fragment does not run its lifecycle callbacks, so
                    // onResume is called directly to refresh the fragment before it is shown
                    // again.
                    homeFragment.onResume();
                    transaction.show(homeFragment);
                }

                if (myHomeFrag != null){
                    transaction.hide(myHomeFrag);
                }
                if (mIndexFragment != null){
                    transaction.hide(mIndexFragment);
                }
                if (myUserFrag != null){
                    transaction.hide(myUserFrag);
                }
                // On a move from tab 1 to tab 2, the analytics event is logged unless
                // GPUtils.ispushuse is set. In that case the flag is cleared and no event is
                // logged.
                if (GPUtils.tabOldIndex == 1) {
                    if (GPUtils.ispushuse){
                        GPUtils.ispushuse = false;
                    }else{
                        MobclickAgent.onEvent(context, "P_E_AddNotes");
                    }
                }
                break;
            case 3:
                /**设置用户tab为选中状态**/
                user_image.setImageResource(R.drawable.main_tab_user_selected);
                if (myUserFrag == null) {
                    myUserFrag =new UserFrag();
                    transaction.add(R.id.main_content, myUserFrag);
                }else {
                    transaction.show(myUserFrag);
                }
                if (mIndexFragment != null){
                    transaction.hide(mIndexFragment);
                }
                if (myHomeFrag != null){
                    transaction.hide(myHomeFrag);
                }
                if (homeFragment != null){
                    transaction.hide(homeFragment);
                }
                break;
            default :
                break;
        }
        // The index is recorded only after the switch, so the re-tap check for case 2 compares
        // against the previous tab.
        GPUtils.tabOldIndex =index;
            // commitAllowingStateLoss lets a tab switch go through even after state has been
            // saved, for example when called from onNewIntent or onResume. The change may be lost
            // if the saved state is later restored.
            transaction.commitAllowingStateLoss();

    }

    private void clearSelection() {
        // Sets all four icons to their unselected drawables, so setTabSelection then only has to
        // highlight one.
        home_image.setImageResource(R.drawable.main_tab_home_unselected);
        sync_image.setImageResource(R.drawable.main_tab_sync_unselected);
        learning_image.setImageResource(R.drawable.main_tab_bbs_unselected);
        user_image.setImageResource(R.drawable.main_tab_user_unselected);
    }

    private void hideFragments(FragmentTransaction transaction) {
        // The guide and info fragments are hidden without a null check, relying on the lookups in
        // onCreate. The tab fragments are hidden only once they exist.
        transaction.hide(myGuideFrag);
        transaction.hide(myGetInfofrag);
        if (myHomeFrag != null){
            transaction.hide(myHomeFrag);
        }
        if (myUserFrag != null){
            transaction.hide(myUserFrag);
        }
        if (homeFragment != null){
            transaction.hide(homeFragment);
        }

        if (myUserFrag != null){
            transaction.hide(myUserFrag);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the VIP status on every resume. isTheSameDay also stores today's date, so it
        // returns false only on the first resume of a calendar day; homeNewDay is set to the
        // opposite of its result.
        GPUtils.updateVIPStatus(context);
        GPUtils.isSameDay = this.isTheSameDay();
        if (!GPUtils.isSameDay) {
            GPUtils.homeNewDay = true;
        }else{
            GPUtils.homeNewDay = false;
        }
        //每天首页执行一次
        if (!GPUtils.isSameDay){
            // Logs one daily-user event per day for users who are not on their first launch.
            // Registration counts as true when either isLogin or isThirdLogin is set, and VIP
            // status is sent as 1 or 0.
            if (!isFirstIn) {
                HashMap<String,String> map = new HashMap<String,String>();
                String isreistered ;
                if(!GPUtils.isLogin &&!GPUtils.isThirdLogin){
                    isreistered = "未注册用户";
                }else{
                    isreistered = "注册用户";
                }
                map.put("H_S_Grade", GPUtils.grade);//年级
                map.put("H_S_Yuwen", GPUtils.versionChinese);//语文版本
                map.put("H_S_Shuxue", GPUtils.versionMath);//数学版本
                map.put("H_S_IsRegistered", isreistered);//是否注册
                map.put("H_S_Location", GPUtils.location);//位置
                map.put("H_S_Yingyu", GPUtils.versionEnglish);//英语版本
                map.put("VIPH_S_IsVIP", String.valueOf(GPUtils.getVIPStatus(context) ? 1 : 0));//当前活跃用户是否是vip用户
                MobclickAgent.onEvent(context, "H_S_DailyUser", map);
            }
            // isSplash is set to true once per day, on the first resume of that day.
            this.editor.putBoolean("isSplash", true);
            this.editor.commit();
        }
        // getIntent returns the intent that started the activity, because onNewIntent does not
        // call setIntent. The "action" extra therefore stays the same for this instance's whole
        // life.
        Intent intent = getIntent();
        if (intent.getStringExtra("action") != null){
            if (intent.getStringExtra("action").equals("UpdateSocialFragUser")){
                setTabSelection(1);
            }
        }


        // A pending push selects tab 0. isNewFindMore is set to 1 unless GPUtils.isnotfrompush is
        // true.
        if(GPUtils.ispushuse){
            setTabSelection(0);
            if(!GPUtils.isnotfrompush){
                GPUtils.isNewFindMore = 1;
            }
        }
        /**首次登陆不再次计入activity数据**/
        if (!GPUtils.hasFirstIn){
            GPUtils.hasFirstIn = true;
        }else {
            MobclickAgent.onEvent(context,"goHome");
        }
        GPUtils.isRefreshRightCount = true;
        // GetUid runs on every resume while the user is online, logged in and has no hjzid.
        if (GPUtils.isNetworkAvailable(context) && GPUtils.isLogin && TextUtils.isEmpty(GPUtils.hjzid)) {
            GetUid getid=new GetUid(context);
            getid.execute("1");
        }
        // The remote user ID is fetched at most once per day, and only for a logged-in user whose
        // userId is empty.
        if(!GPUtils.isSameDay&&GPUtils.isLogin){
            if (TextUtils.isEmpty(GPUtils.userId)) {
                //判断有网络时才去进行后台登录
                if (GPUtils.isNetworkAvailable(context)) {
                    //得到远程的UID
                    asyncWebForGetUid = new webTaskForGetUid();
                    // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task
                    // run alongside other AsyncTasks instead of waiting on the serial default
                    // executor.
                    if (Build.VERSION.SDK_INT > 10) {
                        asyncWebForGetUid.executeOnExecutor(webTaskForGetUid.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncWebForGetUid.execute();
                    }
                } else {
                    //弹出无网络连接的Toast
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                }
            } else {
                //userID不为空，但是上次没有成功备份时，在wifi下完成一次备份
                if (!GPUtils.isloadok) {
                    // When a userId already exists and isloadok is false (isTheSameDay resets it
                    // each new day), the BackUpForWrong upload runs, but only on wifi. The
                    // third-party avatar is uploaded too if its file exists and has not been
                    // uploaded successfully yet.
                    if (isWifi()) {
                        BackUpForWrong backup = new BackUpForWrong(context);
                        backup.BackUpClickListener(context, "upload");
                        //上传第三方头像
                        if (!GPUtils.isThirdimgUploadSuc&&new File(GPUtils.getSharePicPath()+"/userIcon.jpg").exists()){
                            BackUpForThirdimg backupforthirdimg=new BackUpForThirdimg(context);
                            backupforthirdimg.thirduploadImg(GPUtils.getSharePicPath()+"/userIcon.jpg");
                        }
                    }
                }

            }
        }


    }

    @Override
    public void  onPause(){
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics session time is measured between the
        // two calls.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        /**数据库**/
        if (myCursor!=null) {
            myCursor.close();
        }
        /**广播**/
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        /**视图绘制**/
        guideHandler.removeMessages(GO_GUIDE);
        guideHandler.removeMessages(GO_HOME);
        guideHandler.removeMessages(GO_GETINFO);
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
        // Removes the download through CommonUtil on destroy, the same call the back-key exit
        // makes.
        CommonUtil.removeDownload(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 监听返回按钮
     * 参数为keyCode对应键盘上的某个按钮，event键盘事件。
     * event.getRepeatCount()==0为判断如果按键没有松开，
     * 两次按下间隔不超过2秒时退出程序。
     * 返回true表示接受这个按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only an initial back-key press and consumes it; other keys and repeats go to
        // super. A press more than 2000 ms after the last one saves the version and shows a toast.
        // A press within 2000 ms exits. Example: presses at 10,000 and 11,500 ms are 1,500 apart,
        // so the app exits; a press at 12,500 after 10,000 only restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // mExitTime starts at 0, so the first back press always takes the toast branch.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                GPUtils.lastAppVersion = GPUtils.getVersion(context);
                this.editor.putString("lastAppVersion", GPUtils.lastAppVersion).commit();
                GPUtils.toast(context, "再按一次返回退出小学宝");
                mExitTime = System.currentTimeMillis();
            } else {
                // These locals shadow the fields but open the same preference file, so the
                // lastAppVersion written below lands in the store that onCreate reads.
                SharedPreferences preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isChanged", true);
                editor.putBoolean("isMathChanged", true);
                editor.putBoolean("isChineseChanged", true);
                editor.commit();
                unregisterReceiver(receiver);
                guideHandler.removeMessages(GO_GUIDE);
                guideHandler.removeMessages(GO_HOME);
                GPUtils.lastAppVersion = GPUtils.getVersion(context);
                editor.putString("lastAppVersion", GPUtils.lastAppVersion).commit();
                CommonUtil.removeDownload(this);
                this.finish();
                // System.exit ends the process, so every static GPUtils value is lost and is
                // reloaded from preferences by onCreate on the next launch.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the ic_share drawable into the share picture folder, creating the folder first,
     * compressed as JPEG at quality 80. If the file cannot be opened, the exception is only
     * logged.
     */
    private void getRes() {
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        FileOutputStream fos = null;
        File file = new File(GPUtils.getSharePicPath() + "/");
        file.mkdirs();
        String fileName = GPUtils.getSharePicPath() + "/ic_share.png";
        try {
            fos = new FileOutputStream(fileName);
            if (null != fos) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on the main thread, so messages are handled on the main looper. GO_HOME also starts
     * a check through UmengUpdateAgent with the wifi-only limit turned off.
     */
    private Handler guideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                    UmengUpdateAgent.update(MainActivity.this.context);
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_GETINFO:
                    goGetInfo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Hides the splash, guide and info fragments in the shared transaction. It shows the
     * VIP-expiry dialog at most once per day: only when time_to_expire_vip is between 0 and 7, the
     * user is logged in and is VIP. Example: a value of 3 with no alert stored for today shows the
     * dialog and saves today's date; the -1 default never shows it.
     */
    private void goHome() {
        transaction.hide(mySplashfrag);
        transaction.hide(myGuideFrag);
        transaction.hide(myGetInfofrag);

        int timeToExpireVIP = PreferencesUtils.getInt(context, "time_to_expire_vip",-1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(new Date());
        // The stored alert date is compared as a yyyy-MM-dd string against today. The default is a
        // fixed string, so a missing key counts as not yet alerted today.
        boolean hasAlertVIPExpired = StringUtils.isEquals(dateString,PreferencesUtils.getString(context,VIP_ALERT,"2016-10-24"));
        if (timeToExpireVIP <= 7 && timeToExpireVIP >= 0 && GPUtils.isLogin && GPUtils.getVIPStatus(context) && !hasAlertVIPExpired){
            DialogUtils.createVIPExpireDialog(context,timeToExpireVIP).show();
            PreferencesUtils.putString(context,VIP_ALERT,dateString);
        }

        transaction.commitAllowingStateLoss();
    }
     /*
    初始化导航页面
    */
    private void goGuide(){
        // Hides only the splash fragment, which leaves the guide visible. It then asks the
        // launcher to add a home-screen shortcut.
        transaction.hide(mySplashfrag);
        transaction.commitAllowingStateLoss();
        addShortcutToDesktop();
    }
    /*
   初始化登录页面
    */
    private void goGetInfo(){
        // Hides the splash and guide fragments, which leaves the info fragment visible. Its
        // onSelected callback later hides it and selects tab 0.
        transaction.hide(mySplashfrag);
        transaction.hide(myGuideFrag);
        transaction.commitAllowingStateLoss();
    }
    /**
     * 启动应用的设置
     */
    private void addShortcutToDesktop(){
        //添加快捷方式的动作
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // 快捷方式的图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                MainActivity.this, R.drawable.ic_launcher);
        // The shortcut carries the app name, the launcher icon and an ACTION_MAIN intent back to
        // this activity class. The duplicate extra set to false asks the launcher not to add a
        // second copy.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        Intent intent2 = new Intent(MainActivity.this, MainActivity.this.getClass())
                .setAction(Intent.ACTION_MAIN);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        sendBroadcast(shortcut);
    }
    private void init() {
        // A returning user who is missing any of the three textbook versions gets oldtonew set and
        // goes to the info screen after the delay; otherwise the user goes home. A first launch
        // goes to the guide, and today's date in yyyy-MM-dd form is saved as firstInTime in
        // "userinfo".
        if (!isFirstIn) {

            //初始化加载页面，依据
            //1.年级选择界面
            //2.版本选择界面
            //3.熟悉教材
            if(GPUtils.versionMath.equals("") ||GPUtils.versionChinese.equals("")||GPUtils.versionEnglish.equals("")){
                GPUtils.oldtonew = true;
                guideHandler.sendEmptyMessageDelayed(GO_GETINFO, SPLASH_DELAY_MILLIS);
            }else {
                guideHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            }

        } else {
            guideHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            String firstInDate = sdf.format(new Date());
            GPUtils.firstInTime = firstInDate;
            this.editor2.putString("firstInTime", GPUtils.firstInTime).commit();

        }
    }

    /**
     * Sends a GET to locationURL with a new DefaultHttpClient. On HTTP 200 it parses the JSON and
     * keeps the "province" field. The result is "success", or null for any other status, a
     * cancellation or any of the caught exceptions. The string argument passed to execute is not
     * read.
     */
    class AutoGetLocationTask extends AsyncTask<String, String, String> {

        private String province;

        /**
         * 为了在执行doInBackground()之前做一些初始化工作
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String serverResp = null;
            String result = null;
            HttpGet getMethod = new HttpGet(locationURL);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse response = httpClient.execute(getMethod);
                // Cancellation is checked only after the request has returned, so cancelling
                // discards the response but does not stop the network call.
                if (isCancelled()) {
                    result = null;
                } else {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        serverResp = EntityUtils.toString(response.getEntity());
                        JSONObject jobject = new JSONObject(serverResp);
                        // getString throws JSONException when "province" is missing, and result
                        // then stays null.
                        province = jobject.getString("province");
                        result = "success";
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 定位成功后保存省份
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result leaves the in-memory and stored location unchanged. A success writes
            // the province to location, lastLocation and gpsLocation.
            if (result != null) {
                if (result.equals("success")) {

                    GPUtils.location = province;
                    GPUtils.lastLocation = GPUtils.location;
                    GPUtils.gpsLocation = province;
                    //back up the location.
                    editor.putString("gpsLocation", GPUtils.gpsLocation);
                    editor.putString("location", GPUtils.location);
                    editor.putString("lastLocation", GPUtils.location);
                    editor.commit();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onArticleSelected() {
        // A callback from GuideFrag. It begins a fresh transaction, because the field's
        // transaction was already committed by goGuide, and hides the guide fragment.
        transaction = fragmentManager.beginTransaction();
        transaction.hide(myGuideFrag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSelected() {
        // A callback from GetInfoFrag. It hides the info fragment, starts a UmengUpdateAgent check
        // that is not limited to wifi, and opens tab 0.
        transaction = fragmentManager.beginTransaction();
        transaction.hide(myGetInfofrag);
        transaction.commitAllowingStateLoss();
        //更新升级
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(context);
        setTabSelection(0);
    }

    /**
     * 根据intent中的tab_index切换tab
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // tab_index arrives as a string and is parsed with Integer.parseInt, which throws
        // NumberFormatException on text that is not a number. A missing or empty extra leaves the
        // current tab as it is.
        super.onNewIntent(intent);
        String tabIndext = intent.getStringExtra("tab_index");
        if (!StringUtils.isEmpty(tabIndext)){
            setTabSelection(Integer.parseInt(tabIndext));
        }
    }

    //相册选择
    public static final int SELECTED_IMG_MAX_SIZE = 9;
    public static final int REQUEST_IMAGE = 223;
    //剪切
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int NONE = 0;
    /**
     * PHOTORESOULT has the same value, 3, as REQUEST_CODE_CROP_IMAGE.
     */
    public static final int PHOTORESOULT = 3;// 结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_IMAGE result is handled here. The path list from
        // "select_result" is passed to PublishNoteActivity.actionStart; any other result goes only
        // to super.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            List<String> list = data.getStringArrayListExtra("select_result");
                PublishNoteActivity.actionStart(context, list);
        }
    }

    /**
     * Requests splash-ad metadata through VolleyHttpUtil. On success it downloads img_url through
     * a separate RequestQueue and saves the bitmap with saveBitmap. The jump URL, end time and a
     * download flag go into this activity's private preferences. Failures of the metadata request
     * are ignored.
     */
    private void fetchSplash() {
        VolleyHttpUtil.executeRequest(this, NewsApi.fetchSplashAdData(), new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                AdSplashResponse adRecommendResponse = (AdSplashResponse) response;
                final AdSplashBean splashBean = adRecommendResponse.data;
                String imagePath = GPUtils.getAppPath() + getString(R.string.splash_ad_name);
                // A new queue is created for each call and stopped in both the success and error
                // callbacks, so its dispatcher threads do not keep running.
                final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                // A maximum width and height of 0 ask ImageRequest for the image without scaling.
                ImageRequest imageRequest = new ImageRequest(splashBean.img_url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        requestQueue.stop();
                        if (response != null) {
                            try {
                                saveBitmap(response);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // getPreferences opens a file private to this activity. It is separate
                            // from both named preference files used elsewhere in this class.
                            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(getString(R.string.splash_ad_jump_url),splashBean.jump_url);
                            editor.putString(getString(R.string.splash_ad_end_time),splashBean.end_time);
                            editor.putBoolean(getString(R.string.splash_ad_download_success),false);
                            editor.commit();
                        }
                    }
                }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                    }
                });
                requestQueue.add(imageRequest);
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    //保存启动页图片（广告）
    public void saveBitmap(Bitmap bitmap) throws IOException {
        // Writes the bitmap to SplashAd.jpg in the app path as a JPEG at quality 100. An
        // IOException from createNewFile reaches the caller, which only logs it; errors when
        // opening, flushing or closing the stream are caught and logged here.
        String adImagePath = GPUtils.getAppPath()+"SplashAd.jpg";

        File adImageFile=new File(adImagePath);//将要保存图片的路径
        adImageFile.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(adImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    //网络状态监听
    public class NetBroadCastReciver extends BroadcastReceiver {
        /**
         * Receives the three actions registered in onCreate. The wifi branch reads
         * EXTRA_WIFI_STATE with 0 as its default, and the connectivity branch reads the network
         * info extra.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                    default:
                        break;

                }

            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo =(NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            }
        }
    }


    /**
     * 得到远程后台的UID值
     */
    private class webTaskForGetUid extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Chooses the login type from thirdPlatName: weibo, qq or weixin post that platform's id,
         * and anything else posts the phone number together with the password. Example: "qq" sends
         * login_type=qq and qq_id from GPUtils.qqId. The form is posted URL-encoded as UTF-8
         * through GPUtils.GetHttpClient.
         */
        @Override
        protected String doInBackground(String... params) {

            //得到拼凑串
            String serverResp = null;
            HttpResponse httpResponse;
            String idvalue;
            String logintype;
            String loginname;
            //判断是第三方登陆还是手机号登陆
            if (GPUtils.thirdPlatName.equals("weibo")){
                idvalue = "weibo_id";
                logintype = "weibo";
                loginname = GPUtils.weiboId;
            }else if (GPUtils.thirdPlatName.equals("qq")){
                idvalue = "qq_id";
                logintype = "qq";
                loginname = GPUtils.qqId;
            }else if (GPUtils.thirdPlatName.equals("weixin")){
                idvalue = "weixin_id";
                logintype = "weixin";
                loginname = GPUtils.weixinId;
            }
            else {
                idvalue = "phone_number";
                logintype = "phone";
                loginname = GPUtils.PhoneNum;
            }

            final List<NameValuePair> paramsToPass = new ArrayList<>();
            paramsToPass.add(new BasicNameValuePair("login_type", logintype));
            paramsToPass.add(new BasicNameValuePair(idvalue, loginname));
            if (idvalue.equals("phone_number")){
                paramsToPass.add(new BasicNameValuePair("password", GPUtils.password));
            }
            HttpPost httpPost;
            try {
                // This message is preset so a request that fails before a response arrives still
                // returns text. Protocol and IO exceptions are swallowed without logging.
                serverResp = "未获得数据，请稍候重试…";
                httpPost = new HttpPost(loginUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(paramsToPass, "UTF-8"));
                httpResponse = GPUtils.GetHttpClient().execute(httpPost);
                //解析返回的server response
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //抛出status字段和data字段
                    serverResp = EntityUtils.toString(httpResponse.getEntity());
                    //解析返回的data
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");
                        // matches tests the whole string, so only a status of exactly "success"
                        // stores data.uid into GPUtils.userId and into "userinfo".
                        if (!serverResp.matches("fail") && serverResp.matches("success")){
                            String uid = jObject.getJSONObject("data").getString("uid");
                            //获得出返回的数据
                            GPUtils.userId = uid;
                            //更新用户ID
                            editor2.putString("userid", GPUtils.userId).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(httpResponse.getStatusLine().getStatusCode() == 403){
                    serverResp = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        String errorcode = jObject.getString("status");
                        serverResp = errorcode;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    serverResp = "网络连接错误";
                }


            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return serverResp;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs whatever the lookup returned. When today's backup has not succeeded and the
            // device is on wifi, the BackUpForWrong upload starts.
            if (!GPUtils.isloadok) {
                if (isWifi()) {
                    /**判断wifi网络的情况下上传**/
                    BackUpForWrong backup = new BackUpForWrong(context);
                    backup.BackUpClickListener(context, "upload");
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Keeps its own "slideLastDate" file with a single lastDate key. On the same day it restores
     * the daily flags from the main preferences. On a new day it saves today, adds one to useDay
     * and resets the daily flags, shakeNum and isloadok. Example: last date yesterday and useDay 4
     * gives 5; a second call the same day returns true with no increment.
     */
    private boolean isTheSameDay(){
        boolean isSameDay = false;
        // 判断当天第一次打开
        SharedPreferences shareTime = getSharedPreferences("slideLastDate", MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String currentDate = sdf.format((new Date()));// new Date()为获取当前系统时间
        if (shareTime.getString("lastDate",null) != null && shareTime.getString("lastDate",null).equals(currentDate)) {
            isSameDay = true;
            // isGetGoldToday and isSharedToday default to true when missing, but isSharedToday is
            // forced to false after an upgrade launch. isSignUP defaults to false.
            GPUtils.isGetGoldToday = preferences.getBoolean("isGetGoldToday",true);
            if (GPUtils.upgradeForShare){
                GPUtils.isSharedToday = false;
            }else {
                GPUtils.isSharedToday = preferences.getBoolean("isSharedToday",true);
            }
            GPUtils.isSignUP = preferences.getBoolean("isSignUP",false);
        } else {
            isSameDay = false;
            // Today's date is saved first, so any later call on the same day takes the same-day
            // branch.
            shareTime.edit().putString("lastDate", currentDate).commit();
            //第一次登陆才计入使用天数
            GPUtils.useDay = GPUtils.useDay + 1;
            GPUtils.isGetGoldToday = false;
            GPUtils.isSharedToday = false;
            GPUtils.isSignUP = false;
            //更新签到
            editor.putBoolean("isSignUP", GPUtils.isSignUP).commit();
            //更新使用天数
            editor.putInt("useDay", GPUtils.useDay).commit();
            editor.putInt("shakeNum", 0).commit();
            editor.putBoolean("isloadok", false).commit();
            editor.putBoolean("isGetGoldToday",GPUtils.isGetGoldToday).commit();
            editor.putBoolean("isSharedToday",GPUtils.isSharedToday).commit();
            GPUtils.isloadok = false;
        }

        return isSameDay;
    }


}
