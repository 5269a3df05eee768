/*
 * Holds one image folder's name, its image count and its image items.
 */
package com.belvatia.publishimg.util;

import java.util.List;

/**
 * 图片文件夹实体类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	/**这个文件夹下面的图片全路径名*/
	public List<ImageItem> imageList;
}
