/*
 * LitePal entity for a book row, with private fields behind getter and setter pairs; being
 * Serializable, it can also be passed outside the database. Fields marked @Column(ignore = true)
 * exist only on the object: LitePal neither stores nor reloads them, so unit and wrong_count are
 * null and 0 on books read back from the table. The unique constraint on book_id makes the
 * database reject a second row with the same id.
 */
package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class BackWordBookLitepal extends DataSupport implements Serializable {

  private String term_name;
  private String cover_url;
  private String edition_name;
  private int version;
  private String download_url;
  @Column(unique = true)
  private int book_id;
  private boolean on_line;
  private String grade_name;
  /**
   * Column default of 1, used when a row is inserted without this value.
   */
  @Column(defaultValue = "1")
  private int book_status;

  @Column(ignore = true)
  private List<BackWordUnitLitepal> unit;//json only

  /**
   * With ignore = true no column is created, so this count lives only on the object and starts at
   * 0.
   */
  @Column(defaultValue = "0",ignore = true)
  private int wrong_count;

  public String getTerm_name() {
    return term_name;
  }

  public void setTerm_name(String term_name) {
    this.term_name = term_name;
  }

  public String getCover_url() {
    return cover_url;
  }

  public void setCover_url(String cover_url) {
    this.cover_url = cover_url;
  }

  public String getEdition_name() {
    return edition_name;
  }

  public void setEdition_name(String edition_name) {
    this.edition_name = edition_name;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getDownload_url() {
    return download_url;
  }

  public void setDownload_url(String download_url) {
    this.download_url = download_url;
  }

  public int getBook_id() {
    return book_id;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  /**
   * on_line is a boolean here, while the finger reader book stores it as an int.
   */
  public boolean isOn_line() {
    return on_line;
  }

  public void setOn_line(boolean on_line) {
    this.on_line = on_line;
  }

  public String getGrade_name() {
    return grade_name;
  }

  public void setGrade_name(String grade_name) {
    this.grade_name = grade_name;
  }

  public int getBook_status() {
    return book_status;
  }

  public void setBook_status(int book_status) {
    this.book_status = book_status;
  }

  public List<BackWordUnitLitepal> getUnit() {
    return unit;
  }

  /**
   * Setting the unit list changes only the in-memory object; saving the book does not write the
   * units.
   */
  public void setUnit(List<BackWordUnitLitepal> unit) {
    this.unit = unit;
  }

  public int getWrong_count() {
    return wrong_count;
  }

  public void setWrong_count(int wrong_count) {
    this.wrong_count = wrong_count;
  }
}
