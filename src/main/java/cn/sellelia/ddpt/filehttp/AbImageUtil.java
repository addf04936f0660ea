package cn.sellelia.ddpt.filehttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AbImageUtil {
	/**
	 * 字节数组转Bitmap
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
