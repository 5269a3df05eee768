package com.belvatia.publishimg.util;

import java.io.Serializable;

/**
 * A picture on the device that can be picked for a post.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
