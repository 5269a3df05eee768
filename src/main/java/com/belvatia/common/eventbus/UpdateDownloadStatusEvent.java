/*
 * Event reporting a download status for a list position, optionally with a download id.
 */
package com.belvatia.common.eventbus;

public class UpdateDownloadStatusEvent {
	int position;
    long downloadId;
	int downloadStatus;

	/**
	 * With this constructor, downloadId stays 0.
	 */
	public UpdateDownloadStatusEvent(int postion, int downloadStatus){
		this.position = postion;
		this.downloadStatus = downloadStatus;
	}

    public UpdateDownloadStatusEvent(int postion, int downloadStatus, long id){
        this.position = postion;
        this.downloadStatus = downloadStatus;
        this.downloadId = id;
    }

	public int getPosition() {
		return position;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

    public long getDownloadId() {
        return downloadId;
    }
}
