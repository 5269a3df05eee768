/*
 * The contract the presenter calls back on. It supplies a context, refreshes one sentence card,
 * locks swiping between sentences and turns sharing on or off.
 */
package com.velvalix.frame.diandu.evaluate;

import android.content.Context;

import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.view.MvpView;

import java.util.List;

public interface EvaluateView extends MvpView<EvaluatePresenter> {
    Context getContext();

    void updateSentences(List<EvaluateSentence> sentences, int update);

    void setCanScroll(boolean canScroll);

    void setShareEnabled(boolean enabled);
}
