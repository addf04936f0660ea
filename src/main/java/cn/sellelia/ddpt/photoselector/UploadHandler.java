/*
 * Handles messages posted by Bimp.openUploadImg. It reads "path" from the message data, builds
 * params with a fixed response_type and the file, and posts them asynchronously through
 * WebMainActivity.mAbHttpUtil, with UploadListener receiving the outcome.
 */
package cn.sellelia.ddpt.photoselector;

import android.os.Handler;
import android.os.Message;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.filehttp.AbRequestParams;

import java.io.File;
import java.net.URLEncoder;

class UploadHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String url = Global.propath + "servlet/FileUpload/upload";
		AbRequestParams params = new AbRequestParams();
		try {
			params.put("response_type", URLEncoder.encode("images", "UTF-8"));
			String filepath = msg.getData().getString("path");
			File file1 = new File(filepath);
			params.put("file", file1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebMainActivity.mAbHttpUtil.post(url, params, new UploadListener(this));
	}
}
