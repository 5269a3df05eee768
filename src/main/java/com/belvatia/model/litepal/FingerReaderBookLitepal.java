/*
 * LitePal entity for a book used by the finger reader; it is also Serializable and filled from
 * JSON through Gson. The three constants name the int values 1, 2 and 3, and the book_status
 * column defaults to 1, the value of NEED_DOWNLOAD. Every field is persisted, since none is marked
 * ignore. access_time_stamp is stored as a long with each row.
 */
package com.belvatia.model.litepal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class FingerReaderBookLitepal extends DataSupport implements Serializable  {
  public static final int DOWLOADED = 2;//downloaded
  public static final int NEED_DOWNLOAD = 1;//need download
  public static final int NEED_UPDATE = 3;//need update

  private String title;//book name
  private String grade;
  /**
   * Gson maps the JSON key "id" onto this field, and the unique constraint keeps one row per
   * book_id.
   */
  @SerializedName("id")
  @Column(unique = true)
  private int book_id;
  private String download_url;
  private String img_path_root;
  private String edition;
  private int version;
  /**
   * on_line is an int here, where the word book entity uses a boolean, so it must be compared
   * numerically.
   */
  private int on_line;
  private String zip_name;
  private String cover_img;
  private String subject;
  @Column(defaultValue = "1") private int book_status;
  /**
   * Nothing here updates this value automatically; it changes only through setAccess_time_stamp
   * followed by a save.
   */
  private long access_time_stamp;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public int getBook_id() {
    return book_id;
  }

  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public String getDownload_url() {
    return download_url;
  }

  public void setDownload_url(String download_url) {
    this.download_url = download_url;
  }

  public String getImg_path_root() {
    return img_path_root;
  }

  public void setImg_path_root(String img_path_root) {
    this.img_path_root = img_path_root;
  }

  public String getEdition() {
    return edition;
  }

  public void setEdition(String edition) {
    this.edition = edition;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getOn_line() {
    return on_line;
  }

  public void setOn_line(int on_line) {
    this.on_line = on_line;
  }

  public String getZip_name() {
    return zip_name;
  }

  public void setZip_name(String zip_name) {
    this.zip_name = zip_name;
  }

  public String getCover_img() {
    return cover_img;
  }

  public void setCover_img(String cover_img) {
    this.cover_img = cover_img;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public int getBook_status() {
    return book_status;
  }

  public void setBook_status(int book_status) {
    this.book_status = book_status;
  }

  public long getAccess_time_stamp() {
    return access_time_stamp;
  }

  public void setAccess_time_stamp(long access_time_stamp) {
    this.access_time_stamp = access_time_stamp;
  }
}
