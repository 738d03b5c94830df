/*
 * Plain holder grouping image items under one bucket name, with a count.
 */
package com.ixrelor.titans.chat.image;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
