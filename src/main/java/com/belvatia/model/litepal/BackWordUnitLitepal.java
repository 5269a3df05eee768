/*
 * LitePal entity for a unit row, tied to its book only through the plain int book_id rather than a
 * LitePal association. Name, ids, completion flag and score are stored. The word list is marked
 * ignore, so it is never saved and is null on units loaded back from the table.
 */
package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class BackWordUnitLitepal extends DataSupport implements Serializable {

  private String unit_name;
  private int unit_id;
  /**
   * No unique constraint here, so many units can share one book_id.
   */
  private int book_id;
  private boolean complete_status;
  private int score;//分数

  @Column(ignore = true)
  private ArrayList<BackWordWordLitepal> word;//json only

  public String getUnit_name() {
    return unit_name;
  }

  public void setUnit_name(String unit_name) {
    this.unit_name = unit_name;
  }

  public ArrayList<BackWordWordLitepal> getWord() {
    return word;
  }

  public void setWord(ArrayList<BackWordWordLitepal> word) {
    this.word = word;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public int getUnit_id() {
    return unit_id;
  }

  public void setUnit_id(int unit_id) {
    this.unit_id = unit_id;
  }

  public int getBook_id() {
    return book_id;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public boolean isComplete_status() {
    return complete_status;
  }

  public void setComplete_status(boolean complete_status) {
    this.complete_status = complete_status;
  }
}
