package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One word of a dictation lesson: a write word (type 1) or a read word (type 2).
 */
public class DictationWordLitepal extends DataSupport implements Serializable {

  private int word_id;
  private String word;
  private String pinyin;
  /** The word's sound file in the downloaded book. */
  private String filepath;
  /** The word's sound on the server. */
  private String url;
  private int type;
  private int book_id;
  private int class_id;
  /** 0 not tested, 1 wrong, 2 mastered. */
  private int master;
  private Date time;

  @Column(ignore = true)
  private boolean focused;

  public int getWord_id() { return word_id; }
  public String getWord() { return word; }
  public String getPinyin() { return pinyin; }
  public String getFilepath() { return filepath; }
  public String getUrl() { return url; }
  public int getType() { return type; }
  public void setType(int type) { this.type = type; }
  public int getBook_id() { return book_id; }
  public void setBook_id(int book_id) { this.book_id = book_id; }
  public void setClass_id(int class_id) { this.class_id = class_id; }
  public void setMaster(int master) { this.master = master; }
  public Date getTime() { return time; }
  public void setTime(Date time) { this.time = time; }
  public boolean isFocused() { return focused; }
  public void setFocused(boolean focused) { this.focused = focused; }
}
