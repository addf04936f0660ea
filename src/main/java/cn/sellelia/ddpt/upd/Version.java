/*
 * Serializable holder for one update check: a version code, an APK URL, a raw version-info map and
 * an isNeed marker. toString prints every field except versionInfo.
 */
package cn.sellelia.ddpt.upd;

import java.io.Serializable;
import java.util.Map;

public class Version implements Serializable{
	
	/**
	 * Fixed, so serialized instances still match while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
    private String versionCode;//版本号
    private String apkUrl;//连接URL
    private Map versionInfo;
    /**
     * Defaults to "n" until setIsNeed replaces it.
     */
    private String isNeed = "n";   //是否需要更新
    public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	
	/**
	 * 设置是否需要更新
	 * 
	 * @param isNeed
	 */
	public void setIsNeed(String isNeed){
		this.isNeed = isNeed;
	}
	
	public String getIsNeed(){
		return this.isNeed;
	}
	
	@Override
	public String toString() {
		return "versionCode=" + versionCode + " , apkUrl=" + apkUrl + " , isNeed=" + isNeed;
	}

	public Map getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(Map versionInfo) {
		this.versionInfo = versionInfo;
	}
}
