package cn.sellelia.ddpt.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtils {

	/** 打开activity，bundle作为extras */
	public static void launchActivity(Activity context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 打开activity并等待结果，maxImage为最多可选的图片数(extra "max") */
	public static void launchActivityForResult(Activity context, Class<?> activity, int requestCode, int maxImage) {
		Intent intent = new Intent(context, activity);
		intent.putExtra("max", maxImage);
		context.startActivityForResult(intent, requestCode);
	}
}
