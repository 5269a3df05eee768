/*
 * Adds ways to attach and read a request's file parts and text parts to the listener setters.
 */
package com.belvatia.http;

import java.io.File;
import java.util.Map;

public interface MultiPartRequestInterface<T> extends RequestInterface<T>{
	public void addFileUpload(String param, File file);
	public void addStringUpload(String param, String content);
	public Map<String, File> getFileUploads();
	public Map<String, String> getStringUploads();
}
