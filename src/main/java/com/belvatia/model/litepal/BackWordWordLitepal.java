package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One word of a back-word book unit. The pronunciation, meanings and examples come as objects in the
 * book's JSON; covertJson() keeps them as JSON text in the table and convertObject() reads them back.
 */
public class BackWordWordLitepal extends DataSupport implements Serializable {

  private int word_id;
  private String word;
  private String translate;
  /** 0 or 1: the kind of test the word is asked in. */
  private int type;
  private int book_id;
  private int unit_id;
  /** 0 not tested, 1 not mastered, 2 mastered. */
  private int master;
  private long time;

  private String pronunciation_json;
  private String meaning_json;
  private String example_json;

  @Column(ignore = true)
  private PronunciationBean pronunciation;
  @Column(ignore = true)
  private List<MeaningBean> meaning;
  @Column(ignore = true)
  private List<ExampleBean> example;
  @Column(ignore = true)
  private boolean checked;

  public void covertJson() {
    Gson gson = new Gson();
    pronunciation_json = gson.toJson(pronunciation);
    meaning_json = gson.toJson(meaning);
    example_json = gson.toJson(example);
  }

  public void convertObject() {
    Gson gson = new Gson();
    pronunciation = gson.fromJson(pronunciation_json, PronunciationBean.class);
    meaning = gson.fromJson(meaning_json, new TypeToken<List<MeaningBean>>() { }.getType());
    example = gson.fromJson(example_json, new TypeToken<List<ExampleBean>>() { }.getType());
  }

  public int getWord_id() { return word_id; }
  public String getWord() { return word; }
  public String getTranslate() { return translate; }
  public int getType() { return type; }
  public int getBook_id() { return book_id; }
  public void setBook_id(int book_id) { this.book_id = book_id; }
  public int getUnit_id() { return unit_id; }
  public void setUnit_id(int unit_id) { this.unit_id = unit_id; }
  public void setMaster(int master) { this.master = master; }
  public void setTime(long time) { this.time = time; }
  public PronunciationBean getPronunciation() { return pronunciation; }
  public List<MeaningBean> getMeaning() { return meaning; }
  public List<ExampleBean> getExample() { return example; }
  public boolean isChecked() { return checked; }
  public void setChecked(boolean checked) { this.checked = checked; }

  public static class PronunciationBean implements Serializable {
    private String ps;
    private String pron;
    private String filename;

    public String getPs() { return ps; }
    public String getPron() { return pron; }
    public String getFilename() { return filename; }
  }

  public static class MeaningBean implements Serializable {
    private String pos;
    private String acceptation;

    public String getPos() { return pos; }
    public String getAcceptation() { return acceptation; }
  }

  public static class ExampleBean implements Serializable {
    private String orig;
    private String trans;

    public String getOrig() { return orig; }
    public String getTrans() { return trans; }
  }
}
