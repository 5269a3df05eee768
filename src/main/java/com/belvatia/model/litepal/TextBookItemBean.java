package com.belvatia.model.litepal;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A textbook on the user's shelf (and in the add-books grid), with its download state:
 * 0 not downloaded, 1 downloaded, 2 downloading.
 */
public class TextBookItemBean extends DataSupport implements Serializable {

  private int bookId;
  private String title;
  private String subject;
  private String edition;
  private String grade;
  private String cover_img;
  private String download_url;
  private String zip_name;
  private int downloadStatus;

  /** Download progress shown while downloading. */
  @Column(ignore = true)
  public float progress;
  /** Ticked in the add-books grid. */
  @Column(ignore = true)
  public boolean isSelected;

  public int getBookId() { return bookId; }
  public String getTitle() { return title; }
  public String getSubject() { return subject; }
  public String getEdition() { return edition; }
  public String getGrade() { return grade; }
  public String getCover_img() { return cover_img; }
  public String getDownload_url() { return download_url; }
  public String getZip_name() { return zip_name; }
  public int getDownloadStatus() { return downloadStatus; }
  public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
  public void setProgress(float progress) { this.progress = progress; }

  public String getDownloadStatusString() {
    switch (downloadStatus) {
      case 1:
        return "已下载";
      case 2:
        return "下载中";
      default:
        return "未下载";
    }
  }
}
