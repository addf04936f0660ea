/*
 * Bound and started service that fetches a version description from Global.ZipVersionUrl on a
 * worker thread. It compares that description's upCode with a locally cached copy and reports the
 * result in a ddptZipLoadService broadcast. The shared version field is overwritten by
 * getUrlZipVersion and then read by checkNewVersion, so the fetch must run first.
 */
package cn.sellelia.ddpt.upd;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.sellelia.ddpt.common.Global;

import java.util.Map;

public class LoadZipService extends Service{
	
	private final IBinder iBinder = new VersionBinder();
	private Version version = new Version();
	
	 @Override
    public void onCreate() {
	        super.onCreate();
	 }
	    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			doJob();
			return super.onStartCommand(intent, flags, startId);
	}
		
	@Override
	public IBinder onBind(Intent intent) {
			return iBinder;
	}
		
		//新开线程，检查更新信息--doJob
	public void doJob() {
		new Thread(){
			public void run(){
				version = getUrlZipVersion();
				// suss is y when the server info was read and n otherwise; flag and the version
				// string are set only on y.
				Intent intent = new Intent();
				intent.setAction("ddptZipLoadService");
				if(version.getVersionInfo() != null){
					if(checkNewVersion()){
						intent.putExtra("version", Utils.getStrForMap(version.getVersionInfo()));
						intent.putExtra("flag", true);
					 }else {
			            intent.putExtra("flag", false);
					 }
					intent.putExtra("suss", "y");
				}else{
					intent.putExtra("suss", "n");
				}
				sendBroadcast(intent);
			}
		}.start();
	 }
	
	public boolean checkNewVersion(){
		boolean flag = false;
		double currVsCode = 0;
		try {
			Map info = getLocalZipVersion();
			currVsCode = Double.parseDouble(""+info.get("upCode"));
		} catch (Exception e) {
			e.printStackTrace();
		};
			if(version != null){
				Map serverCode = version.getVersionInfo();
				double vcode = Double.parseDouble(""+serverCode.get("upCode"));
				// An update is flagged when the server code is nonzero and outside (0, local], or
				// when Global.zipisDownload is false. For example, server 1.2 against local 1.0
				// gives true, while 1.0 against 1.0 gives false. A failed local read leaves local
				// at 0, so any nonzero server code is flagged.
				if((vcode != 0 && !(vcode > 0 && vcode <= currVsCode)) || !Global.zipisDownload){
					flag = true;
				}	
			}
		return flag;
	}
	
	public Version getUrlZipVersion(){
		
		try{
			String resultStr = Utils.downloadFile(Global.ZipVersionUrl);
			version.setVersionInfo(Utils.getMapForJson(resultStr));
		}catch(Exception e){
			version.setVersionInfo(null);
			e.printStackTrace();
		}
		return version;
	}
	
	public Map getLocalZipVersion(){
		Map lversion = null;
		try{
			String path = Utils.getFilePath();
			if(Utils.validateFile(Global.proname+".json")){
				lversion = Utils.getMapForJson(Utils.ReaderContent(path+Global.proname+".json"));
			}else{
			    String resultStr = Utils.downloadFile(Global.ZipVersionUrl);
				Utils.WriterContent(path+Global.proname+".json", resultStr);
				 lversion = Utils.getMapForJson(resultStr);
				 // With no cached file, the server copy is saved as is, but the returned map's
				 // upCode drops by 0.1 (2.0 becomes 1.9), so the first check still flags an
				 // update.
				 lversion.put("upCode",Double.parseDouble(""+lversion.get("upCode"))-0.1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lversion;
	}
		
		class VersionBinder extends Binder{
			
			public LoadZipService getService(){
				return LoadZipService.this;	
			};
		}
}
