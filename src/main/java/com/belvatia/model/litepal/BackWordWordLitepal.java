/*
 * Stores one word of a back-word book in a LitePal table and carries it between screens. The
 * nested pronunciation, meanings and examples are not table columns, so each is held twice. The
 * screens use objects in the @Column(ignore = true) fields, and LitePal saves JSON text in the
 * three *_json columns. covertJson must run before each save so the columns match the objects, and
 * convertObject must run after each load to rebuild the objects. Skipping either leaves one side
 * empty or stale.
 */
package com.belvatia.model.litepal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A word of a back-word book (LitePal table). The pronunciation, meanings and examples arrive as
 * JSON objects; the table keeps them as JSON text (covertJson before saving, convertObject after
 * loading).
 */
public class BackWordWordLitepal extends DataSupport implements Serializable {

    private int word_id;
    private String word;
    private String translate;
    private int type;
    private int book_id;
    private int unit_id;
    /** 1 not mastered, 2 mastered (BackWordDbUtils.saveMasterWord). */
    private int master;
    private long time;

    /**
     * The only saved form of the three nested parts, written by covertJson and read back by
     * convertObject.
     */
    private String pronunciation_json;
    private String meaning_json;
    private String example_json;

    /**
     * LitePal ignores these fields, so the objects are never saved directly and are null after a
     * load until convertObject runs.
     */
    @Column(ignore = true)
    private PronunciationBean pronunciation;
    @Column(ignore = true)
    private List<MeaningBean> meaning;
    @Column(ignore = true)
    private List<ExampleBean> example;
    /**
     * Selection state for the screens only. It is not saved, so every loaded word starts
     * unchecked.
     */
    @Column(ignore = true)
    private boolean checked;

    /**
     * A null object writes a null column, so saving after clearing meaning also clears
     * meaning_json rather than keeping the old JSON.
     */
    public void covertJson() {
        Gson gson = new Gson();
        pronunciation_json = pronunciation == null ? null : gson.toJson(pronunciation);
        meaning_json = meaning == null ? null : gson.toJson(meaning);
        example_json = example == null ? null : gson.toJson(example);
    }

    /**
     * A null column leaves the matching object untouched rather than nulling it, so on a reused
     * instance an old object survives a load that has no JSON. The list types go through TypeToken
     * because List<MeaningBean>.class cannot be written; with a raw List, Gson would build maps
     * instead of MeaningBean items.
     */
    public void convertObject() {
        Gson gson = new Gson();
        if (pronunciation_json != null) pronunciation = gson.fromJson(pronunciation_json, PronunciationBean.class);
        if (meaning_json != null) meaning = gson.fromJson(meaning_json, new TypeToken<List<MeaningBean>>() {}.getType());
        if (example_json != null) example = gson.fromJson(example_json, new TypeToken<List<ExampleBean>>() {}.getType());
    }

    public int getWord_id() { return word_id; }
    public void setWord_id(int word_id) { this.word_id = word_id; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getTranslate() { return translate; }
    public void setTranslate(String translate) { this.translate = translate; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getBook_id() { return book_id; }
    public void setBook_id(int book_id) { this.book_id = book_id; }
    public int getUnit_id() { return unit_id; }
    public void setUnit_id(int unit_id) { this.unit_id = unit_id; }
    public int getMaster() { return master; }
    public void setMaster(int master) { this.master = master; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public PronunciationBean getPronunciation() { return pronunciation; }
    public void setPronunciation(PronunciationBean pronunciation) { this.pronunciation = pronunciation; }
    public List<MeaningBean> getMeaning() { return meaning; }
    public void setMeaning(List<MeaningBean> meaning) { this.meaning = meaning; }
    public List<ExampleBean> getExample() { return example; }
    public void setExample(List<ExampleBean> example) { this.example = example; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    /**
     * The nested types are Serializable too, so a word can be serialized together with its
     * objects.
     */
    public static class PronunciationBean implements Serializable {
        /** phonetic symbols */
        private String ps;
        /** the word's sound (url) */
        private String pron;
        /** the sound's file name inside the downloaded book */
        private String filename;

        public String getPs() { return ps; }
        public void setPs(String ps) { this.ps = ps; }
        public String getPron() { return pron; }
        public void setPron(String pron) { this.pron = pron; }
        public String getFilename() { return filename; }
        public void setFilename(String filename) { this.filename = filename; }
    }

    public static class MeaningBean implements Serializable {
        private String pos;
        private String acceptation;

        public String getPos() { return pos; }
        public void setPos(String pos) { this.pos = pos; }
        public String getAcceptation() { return acceptation; }
        public void setAcceptation(String acceptation) { this.acceptation = acceptation; }
    }

    public static class ExampleBean implements Serializable {
        private String orig;
        private String trans;

        public String getOrig() { return orig; }
        public void setOrig(String orig) { this.orig = orig; }
        public String getTrans() { return trans; }
        public void setTrans(String trans) { this.trans = trans; }
    }
}
