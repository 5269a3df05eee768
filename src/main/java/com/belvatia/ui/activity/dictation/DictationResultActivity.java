/*
 * Shows the outcome of a dictation round whose per-word results arrive as a parcelable list: a
 * three-column grid of words, counts of right and wrong words, and a percentage score. onCreate
 * reads the list from the intent before building the grid and the summary, because both iterate
 * over it. The wrong-words button, hidden on a full score, collects the words marked wrong and
 * starts a new dictation round with only those. Analytics events are sent on each resume and on
 * each button click.
 */
package com.belvatia.ui.activity.dictation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationResultAdapter;
import com.belvatia.ui.activity.dictation.DictationBean.DictationWorkBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DictationResultActivity extends BaseActivity {

    @Bind(R.id.rv_dictation_result)
    RecyclerView resultRecyclerView;
    @Bind(R.id.score)
    TextView score;
    @Bind(R.id.right)
    TextView right;
    @Bind(R.id.wrong)
    TextView wrong;
    @Bind(R.id.rate)
    TextView rate;
    @Bind(R.id.wrong_words)
    Button wrongWords;

    DictationResultAdapter dictationResultAdapter;
    private ArrayList<DictationWorkBean> wordList;

    /**
     * The extra key "wordList" must match the key read back in onCreate.
     */
    public static void actionStart(Context context, ArrayList<DictationWorkBean> wordList) {
        Intent intent = new Intent(context, DictationResultActivity.class);
        intent.putParcelableArrayListExtra("wordList", wordList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation_work_result);
        setActionbarTitle("听写成绩");
        // This must run before both init methods, which dereference wordList, so callers should
        // start this screen through actionStart to make sure the extra is present.
        wordList = getIntent().getParcelableArrayListExtra("wordList");
        initRecyclerView();
        initTextView();

    }

    private void initTextView(){
        int right = 0;
        int wrong = 0;
        int total = wordList.size();
        for(DictationWorkBean d : wordList){
            if(d.isRight){
                right ++;
            }else{
                wrong ++;
            }
        }
        // The score is truncated, not rounded: 2 right out of 3 gives 0.666 * 100 = 66.6, shown as
        // 66. With an empty list, 0f/0 is NaN, which casts to 0.
        int scores = (int)(((float) right/total)*100);
        score.setText(scores+"");
        this.right.setText(right+"词");
        this.wrong.setText(wrong+"词");
        rate.setText(scores+"%");

        // Truncation keeps this branch for anything short of all-correct: for example, 199 of 200
        // gives 99.5, which becomes 99. The button is hidden only when every word is right.
        if(scores!=100){
            wrongWords.setText("消灭错词 ( "+wrong+" ) ");
        }else{
            wrongWords.setVisibility(View.GONE);
        }



    }

    private void initRecyclerView() {
        dictationResultAdapter = new DictationResultAdapter(this,wordList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        // 80 is divided by the screen density: at density 2.0 this gives (int)(40 + 0.5) = 40. The
        // decoration then uses that value directly as a pixel offset.
        resultRecyclerView.addItemDecoration(new SpaceItemDecoration(px2dip(this, 80)));
        resultRecyclerView.setAdapter(dictationResultAdapter);
    }

    /**
     * Adds the given gap above and to the right of every grid cell. The left and bottom offsets
     * stay zero.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.top = space;
            outRect.right = space;

        }
    }

    /**
     * Gathers the stored word of each wrong entry, in result order, and opens a new round with
     * them under the title passed in.
     */
    @OnClick(R.id.wrong_words) void wrongWords(){
        MobclickAgent.onEvent(mContext,"H_E_ResultClearWord");
        ArrayList<DictationWordLitepal> list = new ArrayList<>();
        for(DictationWorkBean d : wordList){
            if(!d.isRight){
                list.add(d.wordPack);
            }
        }
        DictationWorkActivity.actionStart(this,list,"消灭错词");
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number
        // instead of truncating them.
        return (int) (pxValue / scale + 0.5f);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fires every time the screen returns to the foreground, including after coming back from
        // a wrong-word round, so one visit can log several events.
        MobclickAgent.onEvent(mContext,"H_E_DictionResultShow");
    }
}
