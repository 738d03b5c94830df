/*
 * Serializable record of one image: id, thumbnail path, full path and selection flag.
 */
package com.ixrelor.titans.chat.image;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;

    public boolean isSelected = false;

}
