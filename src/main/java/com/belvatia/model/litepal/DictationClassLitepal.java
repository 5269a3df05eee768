/*
 * LitePal entity for one lesson of a dictation book, identified by class_id and linked to its book
 * only through the int book_id. The write and read word lists are marked ignore, so they live only
 * on the object and are null when rows are loaded back. The stored numbers are word_num and
 * right_count.
 */
package com.belvatia.model.litepal;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class DictationClassLitepal extends DataSupport {
  private String unit_name;
  /**
   * unit_num and text_num are Strings, unlike the int class_id and book_id, so compare them as
   * text.
   */
  private String unit_num;
  private int class_id;
  private String text_num;
  private String text_name;
  private String editor;
  private int book_id;
  /**
   * Both counters start at 0 and are stored columns, unlike the two lists below.
   */
  private int word_num = 0;
  private int right_count = 0;
  /**
   * write and read share the element type DictationWordLitepal but are kept as separate lists.
   */
  @Column(ignore = true)
  private List<DictationWordLitepal> write;

  @Column(ignore = true)
  private List<DictationWordLitepal> read;

  public String getUnit_name() {
    return unit_name;
  }

  public void setUnit_name(String unit_name) {
    this.unit_name = unit_name;
  }

  public String getUnit_num() {
    return unit_num;
  }

  public void setUnit_num(String unit_num) {
    this.unit_num = unit_num;
  }

  public int getClass_id() {
    return class_id;
  }

  public void setClass_id(int class_id) {
    this.class_id = class_id;
  }

  public String getText_num() {
    return text_num;
  }

  public void setText_num(String text_num) {
    this.text_num = text_num;
  }

  public String getText_name() {
    return text_name;
  }

  public void setText_name(String text_name) {
    this.text_name = text_name;
  }

  public String getEditor() {
    return editor;
  }

  public void setEditor(String editor) {
    this.editor = editor;
  }

  public int getBook_id() {
    return book_id;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public List<DictationWordLitepal> getWrite() {
    return write;
  }

  public void setWrite(List<DictationWordLitepal> write) {
    this.write = write;
  }

  public List<DictationWordLitepal> getRead() {
    return read;
  }

  public void setRead(List<DictationWordLitepal> read) {
    this.read = read;
  }

  public int getWord_num() {
    return word_num;
  }

  public void setWord_num(int word_num) {
    this.word_num = word_num;
  }

  public int getRight_count() {
    return right_count;
  }

  public void setRight_count(int right_count) {
    this.right_count = right_count;
  }
}
