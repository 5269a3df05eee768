/*
 * LitePal entity for one reading record, holding a score and an mp3 path. It is tied to a book and
 * a track by the int book_id and track_id, which have no unique constraint, so one track can have
 * many records.
 */
package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

public class FingerReaderReadRecordLitepal extends DataSupport {

  private int book_id;
  private int track_id;
  private int score;
  private String mp3_path;

  public int getBook_id() {
    return book_id;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public int getTrack_id() {
    return track_id;
  }

  public void setTrack_id(int track_id) {
    this.track_id = track_id;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public String getMp3_path() {
    return mp3_path;
  }

  public void setMp3_path(String mp3_path) {
    this.mp3_path = mp3_path;
  }
}
