/*
 * A serializable picture record whose identity is its path alone: equals and hashCode use only
 * imagePath, so list lookups and removals match copies with the same path, whatever their TAG.
 */
package cn.solvelia.tyjy.pub.util.utils;

import java.io.Serializable;

/**
 * 一张已选或可选的图片：imagePath 图片文件的路径；TAG 在相册网格中被选中时为它的位置+1，
 * 不是从相册网格选的（如拍照）为0。
 * 两个对象的图片路径相同即视为同一张图片（选中的图片经Intent传来传去后是副本）。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imagePath;
	private int TAG;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getTAG() {
		return TAG;
	}

	public void setTAG(int tAG) {
		TAG = tAG;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).imagePath;
		// Two items with null paths are equal, while a null path and a non-null one are not.
		return imagePath == null ? other == null : imagePath.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null path hashes to 0, and equal paths give equal hashes.
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
