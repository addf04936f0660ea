package cn.sellelia.ddpt.upd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Xml;

import cn.sellelia.ddpt.common.Global;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检查应用程序版本：读取Global.VersionUrl（version.xml），以ddptversionService广播结果。
 */
public class VersionService extends Service{

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		doJob();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//新开线程，检查更新信息--doJob
	public void doJob() {
		new Thread(){
			public void run(){
				Intent intent = new Intent();
				intent.setAction("ddptversionService");
				// suss: y取到版本文件，n失败；flag: 比已安装的版本新；version: Version对象
				try{
					Version ver = getUrlVersion();
					intent.putExtra("flag", checkNewVersion(ver.getVersionCode(), Utils.getVerName(VersionService.this)));
					intent.putExtra("version", ver);
					intent.putExtra("suss", "y");
				}catch(Exception e){
					e.printStackTrace();
					intent.putExtra("suss", "n");
				}
				sendBroadcast(intent);
			}
		}.start();
	}

	/**
	 * 按点分段逐段比较数字，服务器版本大于本地版本时为新版本，例如1.10比1.9新，1.0与1.0相同
	 */
	public static boolean checkNewVersion(String serverCode, String localCode){
		String[] s = serverCode.trim().split("\\.");
		String[] l = localCode.trim().split("\\.");
		for(int i = 0; i < Math.max(s.length, l.length); i++){
			int sv = i < s.length ? Integer.parseInt(s[i]) : 0;
			int lv = i < l.length ? Integer.parseInt(l[i]) : 0;
			if(sv != lv){
				return sv > lv;
			}
		}
		return false;
	}

	/**
	 * 下载并解析version.xml
	 */
	public Version getUrlVersion() throws Exception{
		String resultStr = Utils.downloadFile(Global.VersionUrl);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(resultStr));
		Version ver = new Version();
		for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()){
			if(type == XmlPullParser.START_TAG){
				String name = parser.getName();
				if("versionCode".equals(name)){
					ver.setVersionCode(parser.nextText().trim());
				}else if("apkUrl".equals(name)){
					ver.setApkUrl(parser.nextText().trim());
				}else if("isNeed".equals(name)){
					ver.setIsNeed(parser.nextText().trim());
				}
			}
		}
		return ver;
	}
}
