package cn.sellelia.ddpt.upd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条（布局update中的横向进度条，0-100）
 */
public class DownloadProgressBar extends ProgressBar {

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
