/*
 * Runs the tablet pronunciation-test screen. It takes the first sentence group from the launching
 * intent and shows its sentences as horizontally swiping cards, with an indicator row and a
 * results popup. Play, record and load requests for the centred card go to an EvaluatePresenter,
 * which answers through the EvaluateView methods to refresh cards, lock swiping and enable
 * sharing. A share card is appended after the real sentences, so the last index stands for sharing
 * rather than a sentence. On destroy, when a login token exists, the results are posted as an
 * upload event.
 */
package com.velvalix.frame.diandu.evaluate;

import base.sdk.core.analytics.event.EventTracker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.activity.BaseAppCompatActivity;
import com.velvalix.frame.diandu.activity.ShareActivity;
import com.velvalix.frame.diandu.adapter.EvaluateCardAdapter;
import com.velvalix.frame.diandu.adapter.IndicatorAdapter;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.SystemShareEvent;
import com.velvalix.frame.diandu.event.UploadEvaluateDataEvent;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.BitmapUtil;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.JsonUtils;
import com.velvalix.frame.diandu.view.EvaluateResultPopup;
import com.velvalix.frame.diandu.view.SpacingItemDecoration;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.view.discretescrollview.DiscreteScrollView;
import com.velvalix.frame.diandu.view.discretescrollview.Orientation;
import com.velvalix.frame.diandu.view.discretescrollview.transform.ScaleTransformer;

import dev.tools.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//平板测评页面
public class EvaluateActivityHD extends BaseAppCompatActivity implements EvaluateView {
    private String TAG = "EvaluateActivityHD";
    /**
     * Position of the centred card. Card clicks are honoured only at this index, and only the
     * scroll listener changes it.
     */
    private int currentIndex = 0;
    private EvaluatePresenter presenter;
    /**
     * Mirrors the presenter's lock. The popup callback reads it to decide whether a jump to
     * another card is allowed.
     */
    private boolean canScroll = true;
    private String bookInfo;

    private ImageView titleIcon;
    private RelativeLayout backLayout;
    private ImageView shareIcon;
    private View divider;

    private EvaluateCardAdapter sentenceAdapter;
    private SpacingItemDecoration spacingDecoration;
    private IndicatorAdapter pointerAdapter;
    private DiscreteScrollView sentenceScroll;
    private RecyclerView pointerList;
    private EvaluateResultPopup scrollGuide;

    /**
     * All groups from the intent; only the first one is shown.
     */
    private ArrayList<EvaluateGroup> groups;
    /**
     * The first group's own list, with the share card appended. The same reference is handed to
     * both adapters and to the presenter.
     */
    private List<EvaluateSentence> sentences;
    private EvaluateGroup group;
    /**
     * Read only when the share card becomes current, so a change shows up the next time that card
     * is reached.
     */
    private boolean shareEnabled;

    @Override
    public void setPresenter(EvaluatePresenter presenter) {
        // A null presenter is ignored, so the one built in onCreate stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateSentences(List<EvaluateSentence> sentences, int toUpdate) {
        // Replaces the shared list reference and rebinds only the card at toUpdate. The indicator
        // row and the popup are refreshed in full, and currentIndex keeps the highlighted dot.
        this.sentences = sentences;
        sentenceAdapter.setSentences(this.sentences);
        sentenceAdapter.notifyItemChanged(toUpdate);
        pointerAdapter.updateSentences(this.sentences, currentIndex);
        pointerAdapter.notifyDataSetChanged();
        scrollGuide.updateData(this.sentences);
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        // Sets the field and the scroll view together, so swipes and popup jumps are blocked as
        // one.
        sentenceScroll.setCanScroll(canScroll);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
    }

    //初始化view  data
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early-finish branch, so the unconditional unregister in onDestroy
        // always has a matching registration.
        EventBus.getDefault().register(this);
        applyOrientation();
        setContentView(R.layout.activity_evaluate_hd);

        // Built before the views exist; start() runs only after every adapter and listener is
        // wired.
        presenter = new EvaluatePresenterImpl(this);

        getIntent().getIntExtra("page", 0);
        getIntent().getStringExtra("chapter_id");
        getIntent().getStringExtra("chapter_name");
        bookInfo = getIntent().getStringExtra("book_info");
        groups = getIntent().getParcelableArrayListExtra("groups");

        // Needs a first group with at least one sentence. Otherwise a toast is shown and the
        // screen closes without building any views.
        if (groups != null && groups.size() != 0 && groups.get(0).getSentences() != null && groups.get(0).getSentences().size() != 0) {
            group = groups.get(0);
            sentences = group.getSentences();
            scrollGuide = new EvaluateResultPopup(this, sentences);
            titleIcon = (ImageView) findViewById(R.id.iv_title_icon);
            backLayout = (RelativeLayout) findViewById(R.id.rl_back);//返回上一页
            pointerList = (RecyclerView) findViewById(R.id.rclv_pointer);
            sentenceScroll = (DiscreteScrollView) findViewById(R.id.dcv_main_item); //句子列表
            shareIcon = (ImageView) findViewById(R.id.iv_share);
            divider = findViewById(R.id.v_line);

            titleIcon.setVisibility(View.VISIBLE);

            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleIcon.setOnClickListener(new View.OnClickListener() { //点击弹出popup（平板测评结果展示）
                @Override
                public void onClick(View v) {
                    scrollGuide.show(divider);
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShareScreen();
                }
            });

            // Added before the adapters are built, so with N sentences the adapters and presenter
            // see N+1 items, and the share card sits at index N.
            sentences.add(new EvaluateSentence(true)); //末尾添加一个分享项
            // Order matters. The sentence setup wires a listener that uses pointerAdapter, then
            // triggers a first load that may call updateSentences, which needs the popup and both
            // adapters.
            setupScrollGuide();
            setupPointers();
            setupSentences();

            presenter.start();
        } else {
            ToastUtils.makeToast(this, "测评信息异常！").show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Runs only when onCreate found a group and a login token exists. The posted list includes
        // the share card. This activity has already unregistered, so another subscriber must
        // handle the event.
        if (group != null && !TextUtils.isEmpty(AppConfig.token)) {
            group.setSentences(sentences);
            String evaluateData = JsonUtils.toEvaluateJson(group);
            UploadEvaluateDataEvent uploadEvaluateDataEvent = new UploadEvaluateDataEvent();
            uploadEvaluateDataEvent.setEvaluateData(evaluateData);
            EventBus.getDefault().post(uploadEvaluateDataEvent);
        }

    }

    //横竖屏切换重新布局
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup and rebinds every card so they lay out again for the new orientation.
        scrollGuide.dismissIfShowing();
        sentenceAdapter.notifyDataSetChanged();
    }

    private void openShareScreen() { //点击跳转分享
        if (TextUtils.isEmpty(AppConfig.token)) { //检测是否登陆
            ToastUtils.makeToast(this, "登入后才能分享", Toast.LENGTH_SHORT).show();
            return;
        }
        // Offline means a silent return, with no toast.
        if (!ContextUtils.isNetworkAvailable(this)) {
            return;
        }
        if (JsonUtils.isAllEvaluated(sentences)) {
            try {
                EventTracker.track("dd010041", "", "", group.getG_id());//上报统计事件
                group.setSentences(sentences);
                // The score comes from the last element, the share card. For example, bookInfo
                // "Book1", group name "Unit2" and score 85 give "Book1Unit2 得分85分".
                int score = sentences.get(sentences.size() - 1).getTotalScore();
                String description = bookInfo + group.getName() + " 得分" + score + "分";
                Gson gson = new Gson();
                // Gson serialises the whole group, while JsonUtils builds the play-info form.
                // ShareActivity receives both.
                String json = gson.toJson(group);
                String userPlayInfo = JsonUtils.toEvaluateJson(group);

                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("sentence", json);
                intent.putExtra("playInfo", userPlayInfo);
                intent.putExtra("str", description);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure while building the share intent is only logged, and no screen opens.
                e.printStackTrace();
            }
        } else {
            ToastUtils.makeToast(this, "请评测完再分享").show();
            EventTracker.track("dd010040", "", "", "g_id:" + group.getG_id());
        }
    }

    private void setupSentences() {
        sentenceAdapter = new EvaluateCardAdapter(sentences, this);
        sentenceScroll.setOrientation(Orientation.HORIZONTAL); //设置水平滚动
        sentenceScroll.setAdapter(sentenceAdapter);
        spacingDecoration = new SpacingItemDecoration(ContextUtils.getItemSpacing(this));
        sentenceScroll.addItemDecoration(spacingDecoration);
        sentenceScroll.setSlideOnFling(false);

        sentenceScroll.setNestedScrollingEnabled(false);

        //scale转换
        final ScaleTransformer.Builder scaleBuilder = new ScaleTransformer.Builder();
        // Cards away from the centre shrink to no less than 90% of full size.
        scaleBuilder.setMinScale(0.9f);
        sentenceScroll.setItemTransformer(scaleBuilder.build());

        sentenceScroll.setSlideOnFlingThreshold(100);
        sentenceScroll.setItemTransitionTimeMillis(100);
        // A zero change duration makes notifyItemChanged in updateSentences redraw a card at once,
        // without a crossfade.
        sentenceScroll.getItemAnimator().setChangeDuration(0);
        sentenceAdapter.setListener(new EvaluateCardAdapter.OnCardActionListener() {
            @Override//播放我的录音
            public void onMineClick(View view, int index) {
                // Taps on the side cards still partly in view are ignored; only the centred card
                // reacts.
                if (currentIndex != index) { //查询播放的是否为当前句子
                    return;
                }
                presenter.playSentence(sentences, index);
            }

            @Override//录音测评
            public void onTestClick(View view, int index) {
                if (currentIndex != index) {
                    return;
                }
                // Recording starts here only when the permission is already granted.
                requestRecordPermission(); //获取麦克风权限
            }

            @Override//获取原声录音
            public void onOriginalClick(View view, int index) {
                if (currentIndex != index) {
                    return;
                }
                // The share card has no original audio to load.
                if ((sentences.size() - 1) == index) {
                    return;
                }
                presenter.loadSentence(sentences, index);

            }
        });
        sentenceScroll.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) { //切换句子改变状态
                // An empty list skips the icon update, but the index check below still runs.
                if (sentences == null || sentences.size() == 0) {

                } else if (position == sentences.size() - 1) { //最后添加的元素，代表分享
                    Logger.info(TAG, "share");
                    shareIcon.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
                    shareIcon.setImageResource(R.drawable.share_black);
                } else {
                    Logger.info(TAG, "share_black");
                    shareIcon.setVisibility(View.GONE);
                }
                // Reloads only on a real change. The first card, already loaded at the end of
                // setup, is not loaded twice when the listener reports position 0.
                if (currentIndex != position) { //当前点击的句子，不是切换的句子（防误点）
                    currentIndex = position;
                    pointerAdapter.updateSentences(sentences, currentIndex);  //更新当前点击句子状态
                    pointerAdapter.notifyDataSetChanged();
                    presenter.loadSentence(sentences, currentIndex);
                }
            }
        });
        // Explicit first load, because the listener skips index 0 while currentIndex is still 0.
        presenter.loadSentence(sentences, 0);
    }

    private void setupPointers() {
        // Shares the same list as the card adapter, so dots and cards stay index-aligned.
        pointerAdapter = new IndicatorAdapter(this, sentences);
        pointerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pointerList.setAdapter(pointerAdapter);
    }

    private void setupScrollGuide() {
        scrollGuide.setCallback(new EvaluateResultPopup.Callback() {
            @Override
            public void onDismissed() {
                // The title icon is disabled while the popup is shown and enabled again here, so
                // the popup cannot be opened twice.
                titleIcon.setEnabled(true);
            }  //dismiss后恢复可点击

            @Override
            public void onItemSelected(int position) {//复用popup，点击具体成绩滚动到具体的item
                // While scrolling is locked, the tap is ignored and the popup stays open.
                if (canScroll) {
                    scrollGuide.dismissIfShowing();
                    sentenceScroll.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onShown() {
                titleIcon.setEnabled(false);
            }
        });
    }

    //检查录音权限，已授权则开始录音
    private void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.info(TAG, "获取录音权限");
            // The request code 10001 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10001);
        } else {
            startRecord();
        }
    }

    private void startRecord() {
        presenter.startRecord(sentences, currentIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {//权限回调方法
        if (requestCode == 10001) {
            try {
                // On denial, a settings dialog appears only when the rationale check returns
                // false; cancelling or dismissing it closes the screen. The toast shows on every
                // denial.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Logger.info(TAG, "获取录音权限失败");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        new AlertDialog.Builder(this)
                                .setMessage("获取录音权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                    ToastUtils.makeToast(getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
                } else {
                    // A grant only logs, so the user taps record again to start.
                    Logger.info(TAG, "获取录音权限成功");
                }
                // A handled request returns without calling super; other request codes fall
                // through to it.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe
    public void share(SystemShareEvent event) {
        // Renders the group's evaluation URL into a bitmap, combines it with the share_back
        // drawable, saves the result to MediaStore, and opens the system share chooser for that
        // image.
        String evaluationUrl = UrlBuilder.getEvaluationUrl(group.getG_id());
        Bitmap shareBitmap = BitmapUtil.encodeToBitmap(evaluationUrl, 666);
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.share_back);
        shareBitmap = BitmapUtil.combine(bitmapOrg, shareBitmap);
        String pathString = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
        // insertImage returns null when saving fails, and then nothing is shared.
        if (pathString == null) {
            return;
        }

        Uri imagUri = Uri.parse(pathString);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Lets the share target start as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, imagUri);
        startActivity(Intent.createChooser(intent, "分享"));
    }


}
