package cn.sellelia.ddpt.photoselector;

import java.io.Serializable;

/**
 * 一张已选图片（手机上的文件路径）
 */
public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String originalPath;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
