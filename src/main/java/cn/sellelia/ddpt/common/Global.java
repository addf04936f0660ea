/*
 * Holds process-wide mutable settings as public static fields that any code can read or reassign.
 * setConfig rewrites the server-address fields from one base address normalized to end in /m/, and
 * setVersion rebuilds the device-and-version string kept in sdkversion. Fields initialized from
 * other fields copy the value once at class load, so later assignments to the source do not reach
 * them.
 */
package cn.sellelia.ddpt.common;

import android.os.Build;

public class Global {

    public static final int LINES = 1;
    public static int port =  80;
	public static boolean zipisDownload = false;
	public static String proname = "ddpt";
    public static String zipname = "ddpt.zip";
    public static String zip_upname = "ddpt_up.zip";
    public static String zipupname = "zip.json";

    public static String propath = "http://www.server.example/";
    
    /**
     * Computed once from propath at class load; only setConfig brings it back in step later.
     */
    public static String ServerAddress = propath+"";

    public static String fwqcenter="http://www.server.example/";
    
    public static String MainUrl="http://127.0.0.1:5000/index.html";
    public static String NetErrUrl="http://127.0.0.1:5000/neterr.html";
	
	public static String BasePath = propath+"";
	public static String BasePath2 = "http://www.server.example/";
	/**
	 * Built from fwqcenter once at class load; setConfig does not change this field or
	 * ZipVersionUrl.
	 */
	public static String VersionUrl=fwqcenter+"version/version.xml";
    public static String ZipVersionUrl=fwqcenter+"version/zip.json";
	public static String PGK="cn.sellelia.ddpt";
	public static String CLS="cn.sellelia.sendsms.ui.Sipdroid";
	public static String NonetWorkUrl="file:///android_asset/www/neterr.html";
	public static String[] app={"analysis_num","load_city","load_county","load_website","load_website_mobile","load_website_pc","checkout_area"};
	public static boolean NETWORK_STATE = true;
	public static boolean isDetectVersion=true;
	public static boolean isIndexDv=false;
	public static boolean isLoginUpdate=false;
	public static boolean mainLive=false;
	
	public static String sessionid="";
	public static String u="";
	public static String p="";
	public static String ViewText="正在登录……";
	public static String versionCode="";
	public static long lasttime=System.currentTimeMillis();
	
	public static boolean start=false;
	public static int timeout=16*1000;
	public static int takentime=60*60;
	public static String token="";
	
	
	/**
	 * Declared before the static block below, so getVersion sees 0.0.0 rather than null when it
	 * first runs.
	 */
	public static String version="0.0.0";
    public static String sdkversion="";
    
    static{
        sdkversion=getVersion();
    }
    
    public static void setVersion(String v){
        version=v;
        sdkversion=getVersion();
    }
    public static String getVersion(){
    	// Example: model M, release R and version 1.2 give M~R~1.2.
    	return(Build.MODEL+"~"+Build.VERSION.RELEASE+"~"+version);
    }
    public static void setConfig(String name,String url){
    		System.out.println("---------------------------------------cfg----------------"+url);
    		// make sure the address ends with "/m/"
    		if(!url.endsWith("/m/")){
    			// Examples: base/m gets a trailing slash, base/ gets m/ appended, base gets /m/
    			// appended, and a value already ending in /m/ is left alone.
    			if(!url.endsWith("/m")){
        			if(url.endsWith("/")){
            			url=url+"m/";
            		}else{
            			url=url+"/m/";
            		}
        		}else{
        			url=url+"/";
        		}
    		}
    		
    	    proname = "ddpt";
	        zipname = proname + ".zip";
	        zip_upname = proname + "_up.zip";
	        // All the address fields take the normalized url, while VersionUrl and ZipVersionUrl
	        // keep their class-load values.
	        propath = url;
	        ServerAddress = propath+"";
            BasePath = propath+"";
            BasePath2= propath;
    }
	
}
