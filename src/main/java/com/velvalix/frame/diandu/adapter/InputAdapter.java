/*
 * Shows one cell per expected character in a spelling exercise. inputs holds the typed characters
 * and answers holds the expected ones, punctuation included. The constructor inserts the answer's
 * punctuation into inputs so both lists share indexes, then registers on the default EventBus.
 * CompareCharacterEvent turns on compare mode, which marks mismatches in red and shows the
 * mismatch view instead of underlines. CompareCharacter2Event turns it off. inputs is used by
 * reference and changed in place.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.event.CompareCharacter2Event;
import com.velvalix.frame.diandu.event.CompareCharacterEvent;
import com.velvalix.frame.diandu.event.CompletionEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InputAdapter extends RecyclerView.Adapter<InputAdapter.InputHolder> {

    private ArrayList<String> inputs;
    private ArrayList<String> answers;
    private Context context;
    private boolean compareMode;

    /**
     * inputs应该除去标点后的，然后answer是带标点
     */
    public InputAdapter(ArrayList<String> inputs, ArrayList<String> answers, Context context) {
        this.inputs = inputs;
        this.answers = answers;
        this.context = context;
        padWithPunctuation(inputs, answers);
        EventBus.getDefault().register(this);
    }

    // 答案中标点（非字母）所在的位置
    private ArrayList<Integer> findPunctuationIndexes(ArrayList<String> answers) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0, j = 0; i < answers.size(); i++) {
            if (!((answers.get(i).toCharArray()[0] >= 'A') && (answers.get(i).toCharArray()[0] <= 'z'))) {
                indexes.add(j++, i);
            }
        }
        return indexes;
    }

    @Override
    public void onBindViewHolder(InputHolder holder, int position) {
        // lastChar is the second-to-last input. It decides completion when the final input is
        // punctuation.
        char lastChar = ' ';
        if (inputs != null && inputs.size() > 0 && inputs.size() >= 2) {
            String last = inputs.get(inputs.size() - 2);
            if (!last.isEmpty()) {
                lastChar = last.toCharArray()[0];
            }
        }
        //进度检测
        if (position == answers.size() - 1 && (inputs.size() == answers.size()) && !TextUtils.isEmpty(inputs.get(answers.size() - 1))) {
            char charInput = inputs.get(inputs.size() - 1).toCharArray()[0];
            if ((charInput >= 'a' && charInput <= 'z') || (charInput >= 'A' && charInput <= 'Z')) {
                EventBus.getDefault().post(new CompletionEvent());
            } else if ((lastChar >= 'a' && lastChar <= 'z') || (lastChar >= 'A' && lastChar <= 'Z')) {
                EventBus.getDefault().post(new CompletionEvent());
            }
        }

        ArrayList<Integer> punctuationIndexes = findPunctuationIndexes(answers);

        // Cells past the end of inputs show empty text.
        if (inputs != null && inputs.size() > 0 && position < inputs.size()) {
            holder.inputText.setText(inputs.get(position));
        } else {
            holder.inputText.setText("");
        }

        if (compareMode) {
            // In compare mode, cells past the end of inputs stay the normal grey instead of red.
            if ((position < inputs.size() && !inputs.get(position).equals(answers.get(position)))) {
                holder.inputText.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.inputText.setTextColor(Color.parseColor("#444444"));
            }
        } else {
            holder.inputText.setTextColor(Color.parseColor("#444444"));
        }

        /*如果是比较模式，去掉文字下方的下划线*/
        if (compareMode) {
            holder.lineView.setVisibility(View.GONE);
            holder.mismatchView.setVisibility(View.VISIBLE);
        } else {  //默认模式，标点位置不显示下划线
            // In default mode, punctuation cells hide the underline with INVISIBLE, which keeps
            // the cell's width, then return early.
            for (int i = 0; i < punctuationIndexes.size(); i++) {
                if (position == punctuationIndexes.get(i)) {
                    holder.lineView.setVisibility(View.INVISIBLE);
                    holder.mismatchView.setVisibility(View.GONE);
                    return;
                }
            }
            holder.lineView.setVisibility(View.VISIBLE);
            holder.mismatchView.setVisibility(View.GONE);
        }

    }


    public class InputHolder extends RecyclerView.ViewHolder {
        TextView inputText;
        TextView lineView;
        TextView mismatchView;

        public InputHolder(View itemView) {
            super(itemView);
            inputText = (TextView) itemView.findViewById(R.id.tv_input);
            lineView = (TextView) itemView.findViewById(R.id.line);
            mismatchView = (TextView) itemView.findViewById(R.id.yc);
        }
    }

    /**
     * For each punctuation character in answers, puts the same character into inputs at the same
     * index, padding with empty strings when inputs is too short. Inputs ["a","b"] with answers
     * ["a",",","b"] becomes ["a",",","b"]. Empty inputs with answers ["a","."] becomes ["", "."].
     */
    public void padWithPunctuation(ArrayList<String> inputs, ArrayList<String> answers) {
        for (int i = 0; i < answers.size(); i++) {
            char punctuation = answers.get(i).toCharArray()[0];
            // Same 'A'..'z' test as findPunctuationIndexes, so both agree on which positions are
            // punctuation.
            if ((punctuation > 'z') || (punctuation < 'A')) {  //ASCII码表中标点不在[a-zA-Z]之间，
                if (inputs.size() < i) {
                    if (inputs.size() <= 0){
                        for (int j = 0, k = 0; j <= i; j++) {
                            if (j != i) {
                                inputs.add(k++, "");
                            }else {
                                inputs.add(k++, "" + punctuation);
                            }

                        }
                    }
                    // Fills from the current end of inputs up to index i, with the punctuation at
                    // i and empty strings before it.
                    for (int j = inputs.size(), k = j; j <= i; j++) {
                           if (j != i) {
                               inputs.add(k++, "");
                           }else {
                               inputs.add(k++, "" + punctuation);
                           }
                    }
                } else {
                    // When inputs already reaches index i, the punctuation is inserted there and
                    // later typed entries shift one place right.
                    inputs.add(i, "" + punctuation);
                }
            }
        }
    }

    @Subscribe
    public void compare2Character(CompareCharacter2Event event) {
        compareMode = false;
    }

    @Subscribe
    public void compareCharacter(CompareCharacterEvent event) {
        compareMode = true;
    }


    @Override
    public int getItemCount() {
        // The cell count follows answers, so every expected character gets a cell even before it
        // is typed.
        return answers.size();
    }

    @Override
    public InputHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_input, null);
        return new InputHolder(view);
    }
}
