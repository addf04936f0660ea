package cn.sellelia.ddpt.photoselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示预览图片的ImageView（Animation/FlingAnimation以它为目标）
 */
public class GestureImageView extends ImageView {
	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
