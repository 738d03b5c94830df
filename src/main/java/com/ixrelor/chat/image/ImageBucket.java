package com.ixrelor.chat.image;

import java.util.List;

/**
 * 该类用于封装手机上的图片文件夹信息<br>
 * 
 */
public class ImageBucket {

	/**
	 * count is set apart from imageList; nothing here keeps the two in step.
	 */
	public List<ImageItem> imageList; // 图片文件夹中包含的图片的集合

	/**
	 * 分类块名称
	 */
	public String bucketName; // 保存图片文件夹名称

	/**
	 * 分类块总数
	 */
	public int count = 0; // 保存文件夹中包含图片个数
}
