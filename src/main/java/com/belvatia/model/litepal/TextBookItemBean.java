/*
 * Describes one textbook both as Gson parses it from the textbook lists and as a LitePal row, so
 * one object serves the list, the download and storage. The three SerializedName fields read the
 * textbook_ keys, while the other fields use their own names as keys. progress and isSelected are
 * screen state only and are never saved.
 */
package com.belvatia.model.litepal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A textbook the user added (LitePal table), as the textbook lists send it (textbook_ keys).
 * downloadStatus: 0 not downloaded, 1 downloaded, 2 downloading.
 */
public class TextBookItemBean extends DataSupport implements Serializable {

    @SerializedName("textbook_id")
    private int bookId;
    @SerializedName("textbook_title")
    private String title;
    @SerializedName("textbook_image")
    private String cover_img;
    private String subject;
    private String edition;
    private String grade;
    private String zip_name;
    private String download_url;
    /**
     * Saved with the row, so the next load shows whatever status was last saved.
     */
    private int downloadStatus;

    /**
     * Download progress for the list. It is not stored, so it is 0 after every load.
     */
    @Column(ignore = true)
    public float progress;
    @Column(ignore = true)
    public boolean isSelected;

    /**
     * Gives the label for the status. Only 1 and 2 have their own labels; every other value, 0 and
     * unknown ones alike, gets the not-downloaded label.
     */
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

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCover_img() { return cover_img; }
    public void setCover_img(String cover_img) { this.cover_img = cover_img; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getZip_name() { return zip_name; }
    public void setZip_name(String zip_name) { this.zip_name = zip_name; }
    public String getDownload_url() { return download_url; }
    public void setDownload_url(String download_url) { this.download_url = download_url; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
}
