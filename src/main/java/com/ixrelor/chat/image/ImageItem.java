/*
 * Serializable record of one picture: its id, source path, thumbnail path and whether it is
 * selected.
 */
package com.ixrelor.chat.image;

import java.io.Serializable;

/**
 * 该类用于封装每个图片信息<br>
 * 
 */
public class ImageItem implements Serializable {
	public String imageId; // 保存图片的id，用户判断是否为选取项的判断
	public String imagePath; // 保存图片的源路径，用于生成图片的缩略图和选择完成后取得更清晰的图片路径
	public String thumbnailPath; // 保存图片的缩略图路径
	public boolean isSelected = false; // 保存每个图片是否被选择
}
