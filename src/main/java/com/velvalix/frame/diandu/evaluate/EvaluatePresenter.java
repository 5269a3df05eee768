/*
 * The contract the evaluation screen calls. start and release frame its life, and each sentence
 * method takes the shared list and the index to load, record or play.
 */
package com.velvalix.frame.diandu.evaluate;

import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.interfaces.Marker;

import java.util.List;

public interface EvaluatePresenter extends Marker {

    void start();

    void release();

    void loadSentence(List<EvaluateSentence> sentences, int index);

    void startRecord(List<EvaluateSentence> sentences, int index);

    void playSentence(List<EvaluateSentence> sentences, int index);
}
