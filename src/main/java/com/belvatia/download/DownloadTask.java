/*
 * Immutable description of one download: source URL, target file path, and an overwrite flag that
 * the two-argument constructor sets to false.
 */
package com.belvatia.download;

public class DownloadTask {
	private String url;
	private String localPath;
	private boolean is_overwrite; // download with overwriting

	public DownloadTask(String url, String localpath, boolean is_overwrite) {
		this.url = url;
		this.localPath = localpath;
		this.is_overwrite = is_overwrite;
	}
	
	public DownloadTask(String url, String localpath) {
		this(url, localpath, false);
	}

	public String getUrl() {
		return url;
	}

	public String getLocalPath() {
		return localPath;
	}

    public boolean getIsOverwrite() {
        return is_overwrite;
    }
}
