package com.belvatia.activity.ui.questions.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvatia.activity.data.model.NewQuestionListBean;
import com.belvatia.activity.ui.base.BaseFragment;
import com.belvatia.activity.ui.exercise.base.ExerciseCallback;
import com.belvatia.activity.widget.ObservableScrollView;
import com.belvatia.activity.widget.question.QuestionItem;

/**
 * A page of one question in an exercise or exam: the question's text and answer area, and below
 * them the item that shows the result and analysis. The page reports to the ExerciseCallback that
 * hosts it (the parent fragment, or else the activity).
 */
public abstract class BaseQuestionFragment extends BaseFragment {

    private QuestionItem questionItem;
    private NewQuestionListBean.Question question;

    public abstract ObservableScrollView getScrollView();

    public QuestionItem getQuestionItem() {
        return questionItem;
    }

    public void setQuestionItem(QuestionItem questionItem) {
        this.questionItem = questionItem;
    }

    public NewQuestionListBean.Question getQuestion() {
        return question;
    }

    public ExerciseCallback getParent() {
        Fragment parent = getParentFragment();
        if (parent instanceof ExerciseCallback) {
            return (ExerciseCallback) parent;
        }
        if (getActivity() instanceof ExerciseCallback) {
            return (ExerciseCallback) getActivity();
        }
        return null;
    }

    /** The question shown on this page. */
    public void bindQuestion(NewQuestionListBean.Question question) {
        this.question = question;
    }

    /** The page is drawn: the host stops its loading state. */
    public void onContentReady() {
        ExerciseCallback parent = getParent();
        if (parent != null) {
            parent.onLoadingComplete();
        }
    }

    /** A question just shown: the host's next button waits for an answer (onPageReset enables it). */
    public void clearAnswerState() {
        ExerciseCallback parent = getParent();
        if (parent != null) {
            parent.onPreviousPage();
        }
    }

    /** The answer changed: the host updates what depends on it. */
    public void onPageReset() {
        ExerciseCallback parent = getParent();
        if (parent != null) {
            parent.onPageReset();
        }
    }

    /** On to the next question (the exam's next button). */
    public void nextQuestion() {
        ExerciseCallback parent = getParent();
        if (parent != null) {
            parent.onNextPage();
        }
    }

    /** The host's next button shows the page's label (提交, 核对答案, 下一题, 完成): its onError takes the text. */
    public void setButtonText(String text) {
        ExerciseCallback parent = getParent();
        if (parent != null) {
            parent.onError(text);
        }
    }

    /** A wrong answer: the analysis below the question comes into view. */
    public void onWrongAnswer() {
        ObservableScrollView scrollView = getScrollView();
        if (scrollView != null) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    public void finishAnswer() {
    }

    public void clearState() {
    }

    public void updateProgress(int progress) {
    }

    public void playRichText() {
    }

    public void pauseRichText() {
    }

    public void resumeRichText() {
    }

    public void showRetry() {
        showError();
    }

    public void showEmpty3() {
        showEmpty();
    }

    public void showDebugId(String id) {
    }
}
