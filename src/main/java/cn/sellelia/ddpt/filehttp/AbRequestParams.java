package cn.sellelia.ddpt.filehttp;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * http请求参数：文本参数和文件参数
 */
public class AbRequestParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}

	LinkedHashMap<String, String> getParams() {
		return params;
	}

	LinkedHashMap<String, File> getFileParams() {
		return fileParams;
	}
}
