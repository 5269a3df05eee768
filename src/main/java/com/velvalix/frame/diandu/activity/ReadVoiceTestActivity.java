/*
 * Runs a voice test on the annotations of one document page and lists what the recognizer returns.
 * onCreate reads the page from the intent, queues the page's first and last annotation into a
 * NORMAL-mode PlayData, starts a VoiceTestThread on it and hooks up recognitionListener. Each
 * recognition result becomes a VoiceTestResult appended to results and shown through
 * VoiceResultAdapter in a vertical RecyclerView. onPause, onResume and onDestroy pause, resume and
 * stop the thread, and the record permission is asked for without waiting on the answer before the
 * test starts.
 */
package com.velvalix.frame.diandu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.foxit.sdk.pdf.annots.Annot;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.adapter.VoiceResultAdapter;
import com.velvalix.frame.diandu.bean.PlayData;
import com.velvalix.frame.diandu.bean.PlayMode;
import com.velvalix.frame.diandu.bean.VoiceTestResult;
import com.velvalix.frame.diandu.listener.VoiceRecognitionListener;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.worker.VoiceTestThread;

import pdf.reader.core.manager.DataManager;
import dev.tools.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReadVoiceTestActivity extends BaseAppCompatActivity {

    private VoiceTestThread voiceTestController;
    private RecyclerView recyclerView;
    /**
     * Grows by one entry per recognition result and is never cleared; the adapter receives the
     * whole list each time.
     */
    private List<VoiceTestResult> results = new ArrayList<>();
    private VoiceResultAdapter adapter;
    private PlayData playData;
    private int currentNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_test);
        recyclerView = findViewById(R.id.rclv_voice_test);
        requestRecordPermission();
        // Page index whose annotations are tested; 5 when the intent carries no currentNum.
        currentNum = getIntent().getIntExtra("currentNum", 5);
        playData = new PlayData(PlayMode.NORMAL);
        // A page without annotations queues nothing, so the test has nothing to play. With
        // exactly one annotation, that same annotation is queued twice.
        List<Annot> resDatas = DataManager.getInstance().getDocument().getAnnots(currentNum);
        if (!resDatas.isEmpty()) {
            // With annotations a, b, c only a and c are queued and b is skipped.
            playData.addResData(resDatas.get(0));
            playData.addResData(resDatas.get(resDatas.size() - 1));
        }
        voiceTestController = new VoiceTestThread(this, playData);
        voiceTestController.startTest();
        voiceTestController.setCallback(recognitionListener);
        adapter = new VoiceResultAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks only when RECORD_AUDIO is not yet granted. The request returns at once, so onCreate
     * goes on to start the test, and the answer arrives later in onRequestPermissionsResult under
     * code 10001.
     */
    private void requestRecordPermission() {
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (i != PackageManager.PERMISSION_GRANTED) {
            Logger.log("ReadVoiceTestActivity", "获取录音权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10001);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voiceTestController.stopTest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        voiceTestController.pause();
    }

    /**
     * An empty grantResults array means the request was interrupted, and it is ignored. On denial,
     * when the system would no longer show a rationale, a dialog sends the user to this app's
     * settings page, or finishes the activity on cancel or the negative button; other request
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10001) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.log("ReadVoiceTestActivity", "获取录音权限成功");
            } else {
                Logger.log("ReadVoiceTestActivity", "获取录音权限失败");
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    new AlertDialog.Builder(ReadVoiceTestActivity.this)
                            .setMessage("获取录音权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).show();
                }
                // Shown on every denial, with or without the dialog.
                ToastUtils.makeToast(getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate has started the test.
        voiceTestController.resumeTest();
    }

    private VoiceRecognitionListener recognitionListener = new VoiceRecognitionListener() {
        @Override
        public void onRecognitionStart() {
            ToastUtils.makeToast(ReadVoiceTestActivity.this, "正在识别...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onRecognitionResult(String result, List<String> complete, List<String> uncomplete, String link,String phoneticSymbol) {
            // Joins the complete parts with no separator, so ["he", "llo"] gives "hello" and an
            // empty list gives an empty string.
            String complet = "";
            for (int i = 0; i < complete.size(); i++) {
                complet = complet + complete.get(i);
            }
            // Stored as the joined text first and the raw result second.
            results.add(new VoiceTestResult(complet, result));
            adapter.setResults(results);
        }

        @Override
        public void onRecognitionError(boolean isClick, String error) {
            // Errors are only logged; isClick is not read and the user sees nothing.
            Logger.log("ReadVoiceTestActivity", error + "");
        }
    };


}
