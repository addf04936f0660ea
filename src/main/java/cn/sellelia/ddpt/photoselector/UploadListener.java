/*
 * Receives the outcome of UploadHandler's post. On success it takes the first entry's url from a
 * StatusCode 200 JSON reply and passes it to the page's releaseLoadPicture script. On failure it
 * shows a toast with the error message.
 */
package cn.sellelia.ddpt.photoselector;

import android.util.Log;
import android.widget.Toast;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.filehttp.AbStringHttpResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadListener extends AbStringHttpResponseListener {
	final UploadHandler handler;

	UploadListener(UploadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onSuccess(int statusCode, String content) {

		// Stays empty when the status isn't 200, the data array is empty or parsing throws. The
		// script is still called, with the empty string.
		String data = "";
		try {
			JSONObject json = new JSONObject(content);
			if (json.getString("StatusCode").equals("200")) {
				JSONArray dataJson = new JSONArray(json.getString("data"));
				if (dataJson.length() > 0) {
					data = dataJson.getJSONObject(0).getString("url");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 调用js方法
		WebMainActivity.views.loadUrl("javascript:(function(){releaseLoadPicture('" + data + "');})()");

		Log.d("uploadimg", "onSuccess");
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {

		Log.d("uploadimg", "onStart");
	}

	@Override
	public void onFailure(int statusCode, String content, Throwable error) {

		// The toast text includes error.getMessage(), so the error argument has to be non-null
		// here.
		Toast.makeText(WebMainActivity.mKwMain, "文件上传失败!" + error.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
