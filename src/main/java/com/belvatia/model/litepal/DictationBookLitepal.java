/*
 * LitePal entity for a dictation book, with private fields behind getters and setters, and
 * Serializable for use outside the database. Its content list of DictationClassLitepal is marked
 * ignore, so only the scalar fields reach the table and content is null on books loaded back.
 * Unlike the other book entities, bookid has no unique constraint, so saving two separate objects
 * with the same bookid gives two rows.
 */
package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class DictationBookLitepal extends DataSupport implements Serializable{
  private String new_version;
  private String new_grade;
  private int term;
  private String cover_url;
  private int version;
  private int bookid;
  /**
   * Both counters start at 0 on a new object; a changed count reaches the table only after the
   * object is saved again.
   */
  private int right_count = 0;
  private int wrong_count = 0;
  private int total_num;
  private int grade;
  private String download_url;
  /**
   * Not persisted: fill it from parsed data before reading lessons from a book that was loaded
   * from the database.
   */
  @Column(ignore = true)
  private List<DictationClassLitepal> content;

  public int getTerm() {
    return term;
  }

  public void setTerm(int term) {
    this.term = term;
  }

  public String getNew_grade() {
    return new_grade;
  }

  public void setNew_grade(String new_grade) {
    this.new_grade = new_grade;
  }

  public String getNew_version() {
    return new_version;
  }

  public void setNew_version(String new_version) {
    this.new_version = new_version;
  }

  public int getBookid() {
    return bookid;
  }

  public void setBookid(int bookid) {
    this.bookid = bookid;
  }

  public int getTotal_num() {
    return total_num;
  }

  public void setTotal_num(int total_num) {
    this.total_num = total_num;
  }

  public int getGrade() {
    return grade;
  }

  public void setGrade(int grade) {
    this.grade = grade;
  }

  public String getDownload_url() {
    return download_url;
  }

  public void setDownload_url(String download_url) {
    this.download_url = download_url;
  }

  public List<DictationClassLitepal> getContent() {
    return content;
  }

  public void setContent(List<DictationClassLitepal> content) {
    this.content = content;
  }

  public int getRight_count() {
    return right_count;
  }

  public void setRight_count(int right_count) {
    this.right_count = right_count;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getCover_url() {
    return cover_url;
  }

  public void setCover_url(String cover_url) {
    this.cover_url = cover_url;
  }

  public int getWrong_count() {
    return wrong_count;
  }

  public void setWrong_count(int wrong_count) {
    this.wrong_count = wrong_count;
  }
}
