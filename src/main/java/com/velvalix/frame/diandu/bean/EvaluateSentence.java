/*
 * Carries one sentence's text and audio slice together with the UI state of its evaluation:
 * recording, playback of the original or the user's voice, progress and score results. It passes
 * between Android components as a Parcelable, and the Parcel constructor reads back exactly the
 * sequence writeToParcel writes. An object built with the boolean constructor set to true marks
 * the extra total card rather than a real sentence.
 */
package com.velvalix.frame.diandu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.ise.result.entity.Word;

import java.util.List;

/**
 * One sentence of an evaluation group: its text, audio slice and the user's score.
 */
public class EvaluateSentence implements Parcelable {
    private String s_id;
    private String text;
    private String evaluate_text;
    private String file_path;
    private String str_date;
    private String end_date;
    private String res_id;
    /**
     * Held as a String, separate from the int totalScore.
     */
    private String score;
    private String lowWord;
    /**
     * The only field left out of writeToParcel and the Parcel constructor. A copy rebuilt from a
     * Parcel has null here even when the sender held low-scoring words.
     */
    private List<Word> lowScore;
    private String scoreResults;
    /**
     * testing, hasFinish and the four listening and playing flags are plain UI state with no rule
     * between them here, so nothing stops several from being true at once.
     */
    private boolean testing;
    private boolean hasFinish;
    private long currentProgress;
    private long totalProgress;
    private boolean onlineListening;
    private boolean offlineListening;
    private boolean playingOriginal;
    private boolean playingMine;
    /** The card after the last sentence, that shows the total and offers sharing. */
    private boolean total;
    private int totalScore;

    public String getS_id() {
        return s_id;
    }

    public String getText() {
        return text;
    }

    public String getEvaluate_text() {
        return evaluate_text;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getStr_date() {
        return str_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getRes_id() {
        return res_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLowWord() {
        return lowWord;
    }

    public void setLowWord(String lowWord) {
        this.lowWord = lowWord;
    }

    /** The words scored low in the last evaluation. */
    public void setLowScore(List<Word> lowScore) {
        this.lowScore = lowScore;
    }

    /**
     * scoreResults has a setter but no getter; it still travels in the Parcel.
     */
    public void setScoreResults(String scoreResults) {
        this.scoreResults = scoreResults;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public boolean isOnlineListening() {
        return onlineListening;
    }

    public void setOnlineListening(boolean onlineListening) {
        this.onlineListening = onlineListening;
    }

    public boolean isOfflineListening() {
        return offlineListening;
    }

    public void setOfflineListening(boolean offlineListening) {
        this.offlineListening = offlineListening;
    }

    public boolean isPlayingOriginal() {
        return playingOriginal;
    }

    public void setPlayingOriginal(boolean playingOriginal) {
        this.playingOriginal = playingOriginal;
    }

    public boolean isPlayingMine() {
        return playingMine;
    }

    public void setPlayingMine(boolean playingMine) {
        this.playingMine = playingMine;
    }

    public boolean isTotal() {
        return total;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public EvaluateSentence() {
    }

    /**
     * The only way to set total, since total has no setter; passing false gives the same object as
     * the no-argument constructor.
     */
    public EvaluateSentence(boolean total) {
        this.total = total;
    }

    protected EvaluateSentence(Parcel in) {
        s_id = in.readString();
        text = in.readString();
        evaluate_text = in.readString();
        file_path = in.readString();
        str_date = in.readString();
        end_date = in.readString();
        res_id = in.readString();
        score = in.readString();
        lowWord = in.readString();
        scoreResults = in.readString();
        // Each boolean travels as one byte: true is written as 1 and false as 0. Any non-zero byte
        // reads back as true.
        testing = in.readByte() != 0;
        hasFinish = in.readByte() != 0;
        // The two progress longs sit between hasFinish and onlineListening, matching
        // writeToParcel. Moving a field on one side only shifts every later read.
        currentProgress = in.readLong();
        totalProgress = in.readLong();
        onlineListening = in.readByte() != 0;
        offlineListening = in.readByte() != 0;
        playingOriginal = in.readByte() != 0;
        playingMine = in.readByte() != 0;
        total = in.readByte() != 0;
        totalScore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor depends on: ten strings, two flag
        // bytes, two longs, five flag bytes, then the int totalScore.
        dest.writeString(s_id);
        dest.writeString(text);
        dest.writeString(evaluate_text);
        dest.writeString(file_path);
        dest.writeString(str_date);
        dest.writeString(end_date);
        dest.writeString(res_id);
        dest.writeString(score);
        dest.writeString(lowWord);
        dest.writeString(scoreResults);
        dest.writeByte((byte) (testing ? 1 : 0));
        dest.writeByte((byte) (hasFinish ? 1 : 0));
        dest.writeLong(currentProgress);
        dest.writeLong(totalProgress);
        dest.writeByte((byte) (onlineListening ? 1 : 0));
        dest.writeByte((byte) (offlineListening ? 1 : 0));
        dest.writeByte((byte) (playingOriginal ? 1 : 0));
        dest.writeByte((byte) (playingMine ? 1 : 0));
        dest.writeByte((byte) (total ? 1 : 0));
        dest.writeInt(totalScore);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<EvaluateSentence> CREATOR = new Creator<EvaluateSentence>() {
        @Override
        public EvaluateSentence createFromParcel(Parcel in) {
            return new EvaluateSentence(in);
        }

        @Override
        public EvaluateSentence[] newArray(int size) {
            return new EvaluateSentence[size];
        }
    };
}
