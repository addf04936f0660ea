package cn.sellelia.ddpt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sellelia.ddpt.async.http.server.AsyncHttpServer;
import cn.sellelia.ddpt.common.CallbackBundle;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.common.OpenFileDialog;
import cn.sellelia.ddpt.common.TinyCache;
import cn.sellelia.ddpt.common.ZipOper;
import cn.sellelia.ddpt.filehttp.AbHttpUtil;
import cn.sellelia.ddpt.m.HttpCbk;
import cn.sellelia.ddpt.m.JrpcHttpCbk;
import cn.sellelia.ddpt.m.JrpcLocalCbk;
import cn.sellelia.ddpt.photoselector.Bimp;
import cn.sellelia.ddpt.photoselector.CommonUtils;
import cn.sellelia.ddpt.photoselector.PhotoModel;
import cn.sellelia.ddpt.photoselector.PhotoPreviewActivity;
import cn.sellelia.ddpt.photoselector.PhotoSelectorActivity;
import cn.sellelia.ddpt.photoview.ShowBigImage;
import cn.sellelia.ddpt.photoview2.ImagePagerActivity;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity2;
import cn.sellelia.ddpt.upd.ManulLoadZipActivity;
import cn.sellelia.ddpt.upd.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;
import org.json.JSONObject;

/**
 * The single live instance is published through the static mKwMain, so bridge code, the static
 * helpers close and hiddenActivity, and other classes can all reach it.
 */
public class WebMainActivity extends DroidGap  implements DialogInterface.OnDismissListener
{
	/**
	 * Assigned in onCreate. Static methods here dereference it, so they must not run before the
	 * activity is created.
	 */
	public static WebMainActivity mKwMain = null;
	/**
	 * Holds the same object as appView once onCreate runs. It is the anchor for the bottom menu
	 * popup and the target of direct loadUrl calls that bypass SipHandler.
	 */
	public static CordovaWebView views=null;
	/**
	 * showDialog and removeDialog in openSelFile use this id, and onCreateDialog returns null for
	 * any other id.
	 */
	private static int openfileDialogId = 0;//用来为不同任务命名Dialog的ID
	/**
	 * Guards both showLoad variants so a second call while a loading dialog is up creates nothing.
	 * hideLoad clears it immediately, but the dismiss waits 200 ms.
	 */
	private static boolean ist=false;
	//是否退出
	public static boolean istoexit=false;
	//用于保存menu菜单的状态，便于判断
	private static boolean menu_display = false;
	private static PopupWindow menuWindow;//菜单
	public  static String TAG = "cn.sellelia.ddpt";
	/**
	 * The context used to open the default SharedPreferences in every preference helper here.
	 */
	private Context mContext = null;
	private LoadingDialog mDialog = null;
	private SipHandler handler = null;
	/**
	 * loadURL replaces this field with a fresh Message on each call, so it only ever refers to the
	 * most recent request.
	 */
	private Message message = null;
	/**
	 * Message codes that SipHandler switches on: ONKEYBACK sends the user to the home screen, and
	 * ONLOADURL loads msg.obj into the web view.
	 */
	private final int ONKEYBACK = 1;
	private final int ONLOADURL = 2;
    /**
     * Backs the bridge cache calls put, get, remove and clearCache, and lookImgView's local file
     * lookup.
     */
    public TinyCache mCache;
	/**
	 * Static and created in onCreate with a 10000 ms timeout.
	 */
	public static  AbHttpUtil mAbHttpUtil = null;
	
	public static PopupWindow getMenuWindow() {
		return menuWindow;
	}

	public static boolean getMenu_displaySta() {
		return menu_display;
	}

	public static void setMenu_displaySta(boolean menu_display) {
		WebMainActivity.menu_display = menu_display;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        // super.init() below sets up the Cordova web view. Every later use of appView in this
        // method depends on init running first.
        super.onCreate(icicle);
        ((DemoApplication) getApplication()).addActivity(this);//加入Activity列表
        // Used by setLoadUrl to post the "loading app" notification.
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The window feature has to be requested before init installs the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);      
		mContext = this;
	    super.init();
         //启动画面
       super.setIntegerProperty("splashscreen", R.drawable.welcome);
       mKwMain=this;
       mCache = TinyCache.get(this);
       //启动本地HTTP服务
		AsyncHttpServer srv = new AsyncHttpServer();
		// JRPC请求由JrpcHttpCbk处理，登录请求由JrpcLocalCbk处理
		srv.post("/JRPC", new JrpcHttpCbk());
		srv.post("/NSJRPC", new JrpcHttpCbk());
		srv.post("/servlet/login", new JrpcLocalCbk());
		//其他都定向到虚拟的http服务器
		srv.get("(/)\\w+([-+.|/]\\w+)*.\\w*$", new HttpCbk());
		// listen returns the port the server is bound to. Every page URL is built from this port,
		// so the pages are only reachable over loopback.
		int lstnport = srv.listen("127.0.0.1");
		Log.d(TAG, lstnport + "");
		// 设置本地服务的地址和端口

		Global.MainUrl = "http://127.0.0.1:" + lstnport + "/index.html";
		Global.NetErrUrl = "http://127.0.0.1:" + lstnport + "/neterr.html";
		
		CharSequence text = "应用载入中...";
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		views=appView;
		Global.zipisDownload = Utils.validateFile(Global.zipname);
		//网络改变初使化到正常页面
		if (Global.NETWORK_STATE) {
			// When the network is up, the main page loads and firstlogin is set to true. When
			// offline, first() decides. On a fresh install the key is absent, so first() stores
			// true but returns false and the error page shows. On the next offline launch it
			// returns the stored true, so the main page loads. The second argument is the time in
			// ms that Cordova shows the splash screen.
			super.loadUrl(Global.MainUrl,6000);
			this.updFirst(true);
		}else {
			if (!first()) {
				super.loadUrl(Global.NetErrUrl,5000);
			}else {
				super.loadUrl(Global.MainUrl,6000);
				this.updFirst(true);
			}
			
		}
		//绑定js
        appView.addJavascriptInterface(new CallInterface(), "CallPhone");

        //接管按键
        appView.bindButton(true);
       		
        //消息处理
		handler = new SipHandler();
		Global.mainLive=true;
		// getConf returns null when the key is absent. setConf at the end of onCreate ignores a
		// null value, so nothing is written back in that case.
		Global.sessionid=getConf("sessionid");
		if(Global.NETWORK_STATE){
			//检测压缩包是否变化
			Intent intent = new Intent();
			// The zip check activity is only started when the network is up. Offline, the stored
			// zipisDownload flag computed above is all that is known.
			intent.setClass(this, ManulLoadZipActivity.class);
			this.startActivity(intent);
		}
		
		//检测安装包是否有更新
		if(Global.isDetectVersion){
			if(Global.NETWORK_STATE){
				// Set true on this startup path. The menu and reUpdate paths set it false before
				// starting ManulCheckUpdateActivity instead.
				Global.isIndexDv=true;
				Intent intent = new Intent();
				intent.setClass(this, ManulCheckUpdateActivity2.class);
				this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
			}
		}
		this.setConf("sessionid", Global.sessionid);
       this.mAbHttpUtil = AbHttpUtil.getInstance(this.mKwMain);
       this.mAbHttpUtil.setTimeout(10000);
    }
    
    public NotificationManager nm = null;
    
    /**
	 * 
	 * @Description 手动验证压缩包
	 */
	private void relValidateZip(boolean sta){
		// Passing true reuses the stored zipisDownload flag without revalidating. Either way, the
		// zip activity is started only while NETWORK_STATE is true.
		if(!sta){
			Global.zipisDownload = Utils.validateFile(Global.zipname);
		}
		if(Global.NETWORK_STATE){
			Intent intent = new Intent();
			intent.setClass(this, ManulLoadZipActivity.class);
			this.startActivity(intent);
		}
	}
	
	/**
	 * MENU菜单管理
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup is dismissed before the switch, so every item closes it whatever it then
			// does.
			menuWindow.dismiss();
			switch (v.getId()){
				/**
				 * 检查更新
				 */
				case R.id.menu_update_btn:
					Global.isIndexDv=false;
					WebMainActivity.this.startActivity(new Intent(WebMainActivity.this, ManulCheckUpdateActivity.class));
				break;
				/**
				 * 刷新
				 */
				case R.id.menu_reload_btn:
					//重新加载
					Global.zipisDownload = Utils.validateFile(Global.zipname);
					if (Global.zipisDownload) {
						WebMainActivity.views.loadUrl(Global.MainUrl);
					}
					WebMainActivity.this.relValidateZip(false);
				break;
				case R.id.menu_clearCache_btn:
					// Clears the cache, then runs the same reload-and-recheck sequence as the
					// refresh item.
					cn.sellelia.ddpt.common.Utils.ClearCache();
					Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
					//刷新系统数据并检测更新
					Global.zipisDownload = Utils.validateFile(Global.zipname);
					if (Global.zipisDownload) {
						WebMainActivity.views.loadUrl(Global.MainUrl);
					}
					WebMainActivity.this.relValidateZip(false);
				break;
				/**
				 * 注销
				 */
				case R.id.menu_logoff_btn:
					Intent logint = new Intent();
					logint.setClass(WebMainActivity.this, LogOffActivity.class);
					startActivity(logint);		
				break;
				case R.id.menu_close_btn:
					Intent intent = new Intent();
					intent.setClass(WebMainActivity.this, ExitActivity.class);
					startActivity(intent);
				break;
			}
		}		
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A repeat count of 0 ignores auto-repeat events from a held back key, so one press starts
	    // at most one ExitActivity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	// With the menu open, back only closes it. Otherwise exiting is handed to ExitActivity
	    	// rather than finishing this activity here.
	    	if(menu_display){
				//如果当前已经为显示状态，则隐藏起来
				menuWindow.dismiss();//隐藏控件
				menu_display=false;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, ExitActivity.class);
				startActivity(intent);
			}
	        return false;
	    }else if(keyCode == KeyEvent.KEYCODE_MENU){
			if(!menu_display){
				// A new popup is built on each open and stored in the static menuWindow, which
				// onKeyBack and openMenu later dismiss.
				menuWindow = new MainMenuPopupWindow(this, itemsOnClick);
				//点menu按钮后，PopupWindow在底部显示
				menuWindow.showAtLocation(views, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				menuWindow.dismiss();//隐藏控件
				menu_display=false;
			}
			
		}
	    return false;
	}
	
	/**
	 * moveTaskToBack(true) sends the whole task to the background without finishing it. This needs
	 * mKwMain to be set.
	 */
	public static void hiddenActivity(){
		//当前activity走到后台处理
		mKwMain.moveTaskToBack(true);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	/**
	 * 判断设备是pad还是phone
	 * @return 是pad返回"pad"，否则"phone"
	 */
	private String isPad(){
		// Diagonal in inches = sqrt((widthPixels/xdpi)^2 + (heightPixels/ydpi)^2). For example,
		// 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, a diagonal of about 4.59, so "phone".
		// The int/float division stays in floating point.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		// Screen size (in inches)
		double screenInches = Math.sqrt( x+y );
		if(screenInches>=6.0){
			return "pad";
		}else{
			return "phone";
		}
	}
	
	/**
	 * 重新读取本地的应用包
	 */
	public void reloadMain(){
		// Goes through loadURL, so it works when called from the bridge thread.
		loadURL(Global.MainUrl);
	}
	
	/**
	 * 获取当前用户设置
	 * @return
	 */
	public boolean isUserSet(){		
		// Returns true only when both stored values are non-empty. As a side effect it copies them
		// into Global.u and Global.p. The stored password is the MD5 string written by setUserPwd.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String user = settings.getString("username", "");
		String passwd = settings.getString("pwd", "");
		if (!(user.equals("") || passwd.equals(""))) {
			Global.u = user;
			Global.p = passwd;
			return true;
		}
		return false;
	}
	private void guestUser(){
		
	}	
   /**
    * 根据key判定是否是初次自启动
    * @return
    */
	public boolean first(){
		String key = "firstlogin";
		SharedPreferences settings = PreferenceManager
		.getDefaultSharedPreferences(mContext);
		boolean result = false;
		// On the first call the key is missing: it is written as true, and false is returned.
		// Later calls return whatever updFirst or setConf last stored. onCreate writes true after
		// a successful main load, and reload writes false.
		if (settings.contains(key)) {
			result = settings.getBoolean(key, true);
		} else {
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean(key, true);
			edit.commit();
		}	
		return result;
	}
	
    /**
     * 动态修改首次启动的key值
     */
	public void updFirst(boolean bv){
		// Overwrites firstlogin unconditionally. The value is read back by first() on the next
		// launch.
		String key = "firstlogin";
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(key, bv);
		edit.commit();
	}
	
	
	/**
	 * Reads the named entry through ZipOper.readZipFileCotent with a null first argument, not from
	 * the APK assets.
	 */
	public String getFromAssets(String fileName) {	
		return  ZipOper.readZipFileCotent(null, fileName);
	}
	
	public String getFromAssetss(String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(fileName);
			// Sizes the buffer from available() and does a single read, decoding it as UTF-8. On
			// any exception the empty result is returned, and the stream is closed in finally
			// either way.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 异步调用js方法
	 * @param url
	 */
	public void loadURL(String url){
		// Posting to SipHandler makes appView.loadUrl run on the handler's thread. A javascript:
		// URL runs that script in the current page instead of navigating.
		message = new Message();
		message.what = ONLOADURL;
		message.obj = url;
		handler.sendMessage(message);
	}
	
	public void reload(){
		Log.d(TAG, "reLoadUrl");
		if (Global.NETWORK_STATE && !"".equals(Global.sessionid)) {
			Log.d(TAG, "JSESSIONID=***");
			loadURL("javascript:loadIndexJsp('"+Global.MainUrl+"','JSESSIONID=" + Global.sessionid + "')");
			mKwMain.updFirst(false);
		}
	}
	/**
	 * 携带会话重新加载页面
	 */
	public void reloadSession(){
		Log.d(TAG, "reLoadUrl_Session");
		if (Global.NETWORK_STATE && !"".equals(Global.sessionid)) {
			Log.d(TAG, "JSESSIONID=***");
			// Same guard as reload, but passes only the cookie string to loadIndexJsp2 and leaves
			// firstlogin untouched.
			loadURL("javascript:loadIndexJsp2('JSESSIONID=" + Global.sessionid + "')");
		}
	}
	/**
	 * 主线程消息处理
	 */
	class SipHandler extends Handler {
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, the UI thread in onCreate, so view
			// calls here are on the right thread.
			switch (msg.what) {
			// 返回键退到桌面
			case ONKEYBACK: 
				Log.d(TAG, "onKeyBack");
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancelAll();
				// ONKEYBACK first cancels all notifications, then launches the launcher's home
				// intent, leaving this activity alive in the background.
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory("android.intent.category.HOME");
				startActivity(intent);
				break;
			case ONLOADURL:
				Log.d(TAG, (String) msg.obj);
				appView.loadUrl((String) msg.obj);
				break;
			default:
				break;
			}
			// Delegates to the base Handler after the switch for every code, including unknown
			// ones.
			super.handleMessage(msg);
		}
	}
	
	//供js调用的接口
	final class CallInterface {

		/**
		 * 检测网络是否可用
		 */
		public boolean checknet(){
			// Reports connected if either the active network or the mobile network is connected.
			// It can clear Global.NETWORK_STATE but never sets it back to true.
			boolean connected = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if((activeNetInfo!=null&&activeNetInfo.isConnected())||(mobNetInfo!=null&&mobNetInfo.isConnected())){
				connected = true;
			}else{
				Global.NETWORK_STATE = false;
			}
			return connected;
		}
		
		public void clearCache(){
			mCache.clear();
		}
		
		public void put(String filename,String str){
			mCache.put(filename, str);
		}
		
		public String get(String filename){
			String str = mCache.getAsString(filename);
			// A missing entry is returned as "" rather than null, so page script always receives a
			// string.
			if(str==null){
				Log.d(TAG, filename+" is no cache");
				str = "";
			}
			return str;
		}
		
		/**
		 * 删除缓存
		 * @return 删除成功时返回原内容，否则null
		 */
		public String remove(String filename){
			// Reads the value before removing it so the old content can be returned. If the cache
			// remove reports failure, null is returned instead.
			String str = mCache.getAsString(filename);
			if(!mCache.remove(filename)){
				str = null;
			}
			return str;
		}
		
		public void setOrientation(String type){
			mKwMain.setOrientation(type);
		}
		
		public String getFromAssets(String fileName){
			return mKwMain.getFromAssets(fileName);
		}

		public void call(String target) {
		}

		public void im(String touser,String msg) {
		}
		
		public void imgroup(String toroom,String msg) {
		}
		
		public void Log(String tag,String msg){
			Log.d(tag, msg);
		}
		
		public boolean alert(String message) {
			new AlertDialog.Builder(appView.getContext())
					//弹出对话框的标题
					.setTitle("对话框")  
					//对话框的提示信息
					.setMessage(message)  
					.setPositiveButton("确定", null)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
							return true;
						}
					})
					// 不响应back键
					.setCancelable(false)
					.create()
					.show();
			return true;
		};

		public boolean dready(){			
			Log.d(TAG, "dready");
			// True only when the network flag is set and the session id is neither empty nor null.
			return Global.NETWORK_STATE&&!"".equals(Global.sessionid)&&Global.sessionid!=null;
		}
		public boolean dready2(){
			Log.d(TAG, "dready2");
			// Returns false whenever the network is down or the session id is empty. On the first
			// such call it also sets Global.start to true.
			if(!Global.NETWORK_STATE || "".equals(Global.sessionid)){
				if(!Global.start){
					Global.start=true;
					return false;
				}
				return false;
			}
			return true;
		};
		public void doExit(){
			// Marks that exit was requested from script before ExitActivity starts. openExit
			// starts the same activity without setting the flag.
			istoexit=true;
			startActivity(new Intent(mKwMain, ExitActivity.class));
		};
		public void openExit(){
			startActivity(new Intent(mKwMain, ExitActivity.class));
		}
		public void relogin(){
			startActivity(new Intent(mKwMain, LogOffActivity.class));
		}
		public void signOut(){
			relogin();
			
		};
		public boolean isLogin(){
			// All three values must be non-null. Empty strings still count as logged in.
			return DemoApplication.getInstance().getUserName() != null&&DemoApplication.getInstance().getPassword() != null&&DemoApplication.getInstance().getConf("sessionid") != null;
		}
		public String getIpAddr(){
			return getLocalIpAddress();
		}
		public void reUpdate() {
			Global.isIndexDv=false;
			startActivity(new Intent(WebMainActivity.this, ManulCheckUpdateActivity.class));
		}

		public void intoLogin() {
			startActivity(new Intent(WebMainActivity.this, LoginActivity.class));
		}

		public void setUserPwd(String user, String pwd) {
			setConf("username", user);
			// Only the MD5 of the password is persisted and kept in Global.p, which is the form
			// isUserSet later reads back.
			String npwd = Md5.MD5(pwd);
			setConf("pwd", npwd);
			Global.u = user;
			Global.p = npwd;
		}
		
		/**
		 * 保存配置信息，"true"/"false"按布尔值保存
		 */
		public void setConf(String key,String value){
			// A null key or value, or an empty key, is ignored. "true" and "false" are stored as
			// booleans, so a call like setConf("firstlogin","false") stays readable by first()
			// through getBoolean. Every other value is stored as a string.
			if(key==null||value==null||"".equals(key)){
				return;
			}
			SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();
			if(value.equals("true")){
				edit.putBoolean(key, true);
			}else if(value.equals("false")){
				edit.putBoolean(key, false);
			}else{
				edit.putString(key, value);
			}
			edit.commit();
		}
		
		/**
		 * 获取登录帐号用户名
		 * @return 用户名字符串 
		 */
		public String getUser(){
			return Global.u;
		}
		
		/**
		 * 取配置信息
		 */
		public String getConf(String key){
			String value=null;
			if(key==null||"".equals(key)){
				return value;
			}
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			if (settings.contains(key)) {
				// getAll returns the stored object of any type, and String.valueOf renders it. A
				// boolean stored by setConf comes back as "true" or "false", so values round-trip
				// as text. A missing key yields null.
				value = String.valueOf(settings.getAll().get(key));
			}
			return value;
		}
		
		
		public String isDevice(){
			return "android";
		}
		
		//打开菜单
		public void openMenu(){
			// Same open-or-close toggle as the menu key in onKeyDown, anchored on views.
			if(!menu_display){
				menuWindow = new MainMenuPopupWindow(WebMainActivity.this, itemsOnClick);
				//点menu按钮后，PopupWindow在底部显示
				menuWindow.showAtLocation(views, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				menuWindow.dismiss();//隐藏控件
				menu_display=false;
			}
		}
		
		/**
		 * 重新载入程序
		 */
		public void reloadMain(){
			mKwMain.reloadMain();
		}
		
		/**
		 * 重新载入程序
		 */
		public void reLoadUrl(){		
			mKwMain.reload();			
		}
		
		/**
		 * onKeyBack 触发本地onKeyBack
		 */
		public void onKeyBack(){
			// Mirrors the back-key branch of onKeyDown for pages that handle back themselves.
			if(WebMainActivity.getMenu_displaySta()){
				WebMainActivity.getMenuWindow().dismiss();
				WebMainActivity.setMenu_displaySta(false);
			}else{
				Intent intent = new Intent();
				intent.setClass(WebMainActivity.this, ExitActivity.class);
				WebMainActivity.this.startActivity(intent);
			}
		}
		
		/**
		 * 调用natvie查看图片
		 * @param url 查看图片的URL地址
		 */
		public void lookImgView(String url){
			// A relative path gets a leading slash before the cache lookup, for example img/a.png
			// becomes /img/a.png. The viewer opens when the cached file exists or the URL starts
			// with http, and it receives both the file URI and the original URL.
			if(!url.substring(0, 4).equals("http")&&!url.substring(0, 1).equals("/")){
				url="/"+url;
			}
			File f = mKwMain.mCache.getFile(url);		
			// 本地存在图片资源或为网络图片
			if (f.exists()||url.substring(0, 4).equals("http")) {
				Intent intent = new Intent(getApplicationContext(), ShowBigImage.class);
				Uri uri = Uri.fromFile(f);
				intent.putExtra("uri", uri);
				intent.putExtra("httpurl", url);
				WebMainActivity.this.startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "查看失败，图片读取出错！", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 图片浏览
		 * @param position
		 * @param urls
		 */
		public void imageBrower(int position, String[] urls) {	
			// Page positions are 1-based and converted to 0-based. The call is skipped when
			// Utils.isOutTime("imageBrower", 1000) returns false, the same gate addImgList,
			// uploadSelImg and openUrl use with their own keys.
			position=position-1;
			if(!cn.sellelia.ddpt.common.Utils.isOutTime("imageBrower", 1000)){
				return;
			}
			System.out.println(position+"position--------------urls"+urls.toString());
			// Clamps the index into range. For example, position 1 becomes 0, and position 5 with
			// three URLs becomes 4, then 2.
			if(position<=0){
				position=0;
			}
			if(position>=urls.length){
				position=urls.length-1;
			}
			if (urls==null||urls.length<=0) {
				Toast.makeText(getApplicationContext(), "查看失败，图片读取出错！", Toast.LENGTH_SHORT).show();
				return;
			}
			System.out.println(position+"position----------");
			// Rewrites the array in place only when the first entry is not an http(s) URL.
			// /attached/x.jpg loses its leading slash and becomes BasePath + attached/x.jpg.
			// attached/x.jpg gets the BasePath prefix. Any other entry is left as it is.
			if(!urls[0].startsWith("http")&&!urls[0].startsWith("https")){
				String keyurl="";
				for(int i=0;i<urls.length;i++){
					keyurl="";
					if(urls[i].startsWith("/attached/")||urls[i].startsWith("/sattached/")||urls[i].startsWith("/zattached/")){
						keyurl=Global.BasePath;
						urls[i]=urls[i].substring(1,urls[i].length());
					}
					if(urls[i].startsWith("attached/")||urls[i].startsWith("sattached/")||urls[i].startsWith("zattached/")){
						keyurl=Global.BasePath;						
					}
					urls[i]=""+keyurl+""+urls[i];
				}
			}
			Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			WebMainActivity.this.startActivity(intent);					
		}

		public void previewImage(int position,String[] urls){
			imageBrower(position,urls);
		}
		
		/**
		 * 获取ViewText
		 * @return
		 */
		public String getViewText(){
			return Global.ViewText;
		}
		
		/**
		 * 设置加载路径，加载新的应用包
		 * @param url
		 * @param name
		 */
		public void setLoadUrl(String url,String name){

			if (url.length()>=1) {
				if (!Global.propath.equals(url)) {
					DemoApplication.getInstance().logout();
				}
				if (!url.endsWith("/")) {
					url=url.substring(0, url.lastIndexOf("/")+1);
				}
				
				System.out.println("setLoadUrl--------------------abc--------"+url);
				Global.setConfig("ddpt", url);
				cn.sellelia.ddpt.common.Utils.addNotification(nm, WebMainActivity.this,  "加载"+name+"的信息", null,null);
				// Saves Global.proname and Global.propath, as they stand after setConfig, under
				// newname and newurl. The name parameter is only used in the notification text.
				cn.sellelia.ddpt.common.Utils.setConf("newname",Global.proname,WebMainActivity.this);
				cn.sellelia.ddpt.common.Utils.setConf("newurl",Global.propath,WebMainActivity.this);
					// 检测压缩包校验
					Global.zipisDownload = Utils.validateFile(Global.zipname);
					// Same sequence as the menu refresh: reload now if the zip validates, then
					// start the zip check activity.
					if (Global.zipisDownload) {	
						views.loadUrl(Global.MainUrl);
					}
					//重新加载资源
					WebMainActivity.this.relValidateZip(false);
				
			}
		}
		
		/**
		 * 获取已保存的应用地址
		 * @return
		 */
		public String getApps(){
			String app = "";
			// Returns the newurl preference saved by setLoadUrl, or an empty string when none is
			// stored.
			if (cn.sellelia.ddpt.common.Utils.getConf("newurl", WebMainActivity.this)!=null) {
				app=cn.sellelia.ddpt.common.Utils.getConf("newurl", WebMainActivity.this);
			}
			return app;
		}
		/**
		 * 显示loading图标
		 */
		public void showLoad(){
			// Unlike showLoad(String), this variant hides itself through hideLoad 3000 ms after
			// opening.
			if(!ist){
				ist=true;
				mDialog = new LoadingDialog(WebMainActivity.this);
				mDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hideLoad();
					}
				}, 3000);
			}
		}
		/**
		 * 隐藏loading图标
		 */
		public void hideLoad(){
			// Dismisses whatever dialog mDialog refers to when the delayed runnable runs, 200 ms
			// later. ist is cleared right away.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(mDialog!=null) mDialog.dismiss();
				}
			}, 200);
			ist=false;
		}
		
		///////////////////////////选择图片////////////////////////
		/**
		 * 执行获取图片操作
		 * @param maximg
		 */
		public void addImgList(String maximg){
			if(!cn.sellelia.ddpt.common.Utils.isOutTime("addImgList", 1000)){
				return;
			}
			// Request code 0 sends the picker's result to the first branch of onActivityResult.
			// maximg must be an integer string, because Integer.parseInt throws otherwise.
			CommonUtils.launchActivityForResult(mKwMain, PhotoSelectorActivity.class, 0, Integer.parseInt(maximg));
		}
		/**
		 * 扩展取图
		 * @param maximg 最大数量 
		 */
		public void chooseImage(String maximg){
			addImgList(maximg);
		}
		/**
		 * 执行图片浏览操作
		 * @param currindex 当前索引
		 * @param srclist 集合
		 */
		public void localImageBrower(String currindex,String[] srclist){
			Bundle bundle = new Bundle();
			int pos=1;
			try{
				// A missing or non-numeric index keeps the default 1, which becomes position 0
				// after the 1-based conversion. The preview shows the current selection in
				// Bimp.tempSelectBitmap with deletion enabled.
				pos=Integer.parseInt(currindex);
			}catch(Exception e){
				
			}
			pos=pos-1;
			bundle.putInt("position", pos);
			bundle.putBoolean("isdel",true);
			bundle.putSerializable("photos", Bimp.tempSelectBitmap);
			CommonUtils.launchActivity(WebMainActivity.this, PhotoPreviewActivity.class, bundle);
		}
		
		public void clearSelectImg(){
			Bimp.tempSelectBitmap.clear();
		}
		
		public void uploadSelImg(){
			if(!cn.sellelia.ddpt.common.Utils.isOutTime("uploadSelImg", 1000)){
				return;
			}
			if(Bimp.tempSelectBitmap.size()>0){
				// Shows the loading dialog through the page bridge, then starts one upload per
				// selected path with a 100 ms pause between them on the calling thread.
				views.loadUrl("javascript:(function(){window.CallPhone.showLoad('正在提交...');})()");
				for (PhotoModel photo : Bimp.tempSelectBitmap) {
					System.out.println(photo.getOriginalPath()+"---------------"+Bimp.tempSelectBitmap.size());
					Bimp.openUploadImg(photo.getOriginalPath());
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
		}
		
		public void openUrl(String url){
			if(!cn.sellelia.ddpt.common.Utils.isOutTime("openUrl", 900)){
				return;
			}
			// The URL is passed to ShowMsgActivity as the "result" extra.
			Intent intentSimple = new Intent();
			intentSimple.setClass(mKwMain, ShowMsgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", url);
			intentSimple.putExtras(bundle);
			startActivity(intentSimple);
		}
		 
		/**
		 * 打开选择层并回传
		 * @param ftype 类型 image flash media file
		 */
		public void openSelFile(String ftype){
			// Any type outside image, flash, media and file falls back to file.
			if(ftype.equals("")||!(ftype.equals("image")||ftype.equals("flash")||ftype.equals("media")||ftype.equals("file"))){
				Bimp.ftype="file";
			}else{
				Bimp.ftype=ftype;
			}
			// removeDialog discards the cached dialog, so showDialog calls onCreateDialog again
			// and rebuilds the icons and extension filter for the new Bimp.ftype.
			removeDialog(openfileDialogId);
			showDialog(openfileDialogId);
		}
	
	}
	
    public void showLoad(String msg){
		// No auto-hide here, so callers must call hideLoad. A null or empty message keeps the
		// dialog's default text.
		if(!ist){
			ist=true;
			mDialog = new LoadingDialog(this);
			mDialog.show();
			if(msg==null){
				msg="";
			}
			if(!msg.equals("")){
				mDialog.setLoadMsg(msg);
			}
		}
	}
    public void hideLoad(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(mDialog!=null){
					mDialog.dismiss();
				}
			}
		}, 200);
		ist=false;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	/**选择图片回调*/
    	if (requestCode==0&&resultCode==Activity.RESULT_OK&&data!=null&&data.getExtras()!=null) {
    		@SuppressWarnings("unchecked")
			final ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
    		String imglist="";
			// The upload map is replaced on every pick, while tempSelectBitmap keeps accumulating
			// across picks.
			Bimp.imgs = new HashMap<>();
    		if (photos != null && !photos.isEmpty()) {
    			int o = 0;
    			for (PhotoModel photo : photos) {
    				o++;
    				System.out.println(Bimp.getFileSize(new File(photo.getOriginalPath()))+"--------------------------------------------"+photo.getOriginalPath());
    				if (Bimp.getFileSize(new File(photo.getOriginalPath()))>400) {
    					String shourimg=photo.getOriginalPath();
    					String imgpath=shourimg.substring(0, shourimg.lastIndexOf("/")+1)+
    					String.valueOf(System.currentTimeMillis())+".jpg";
    					photo.setOriginalPath(imgpath);
    					Bimp.tempSelectBitmap.add(photo);
    					Bimp.compressBitmap(shourimg, imgpath, 640);
    					Bimp.openUploadImg2(o, photo.getOriginalPath(),true,false);
					}else{
						Bimp.tempSelectBitmap.add(photo);
						Bimp.openUploadImg2(o, photo.getOriginalPath(),false,false);
					}
    				
    				
    				// Called once per photo, but the ist guard means only the first call opens a
    				// dialog.
    				WebMainActivity.mKwMain.showLoad("正在提交...");
    				// Builds the list as localimg/p1.jpg,localimg/p2.jpg. The trailing comma is
    				// stripped below.
    				imglist=imglist+"localimg"+photo.getOriginalPath()+",";
				}
    			if(imglist.endsWith(",")){
    				imglist=imglist.substring(0, imglist.length()-1);
    			}
    			System.out.println(imglist);
			}
    		
    	}
    	// A result code of -2 from the picker means a single-crop request: the first selected
    	// photo becomes Bimp.imgpath and is sent to the cropper under request code 1.
    	if (requestCode==0&&resultCode==-2) {
  		    ArrayList<PhotoModel> photos  = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");  
  		    Bimp.tempSelectBitmap=photos;//已经选择了的图片  
  		    Bimp.imgpath=Bimp.tempSelectBitmap.get(0).getOriginalPath();
  			/** 
  		     * 单裁剪 
  		     */  
  			Uri uri = Uri.fromFile(new File(Bimp.imgpath)); 
  			cropImage(uri, 250, 300, 1); //只是单裁剪  
  		}
    	
    	
    	/**裁图回调*/
    	if(requestCode==1){
    		if (resultCode == Activity.RESULT_OK) {
				Bitmap photo = null;
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				String path=Bimp.imgpath.substring(0, Bimp.imgpath.lastIndexOf("/")+1)+
    					String.valueOf(System.currentTimeMillis())+".jpg";
				Bimp.saveBitmapFile(photo, path);
				Bimp.tempSelectBitmap.clear();
				Bimp.imgs = new HashMap<>();
				PhotoModel pm = new PhotoModel();
				pm.setOriginalPath(path);
				Bimp.tempSelectBitmap.add(pm);
				System.out.println(path);
				WebMainActivity.mKwMain.showLoad("正在提交...");
				Bimp.openUploadImg2(1, path,true,true);   
			} else {
				System.out.println("图片选择失败,用户取消截图！");
			}
  			  
  		 }
    }

  
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode){  
			// return-data asks the crop activity to put the bitmap in the "data" extra, which
			// onActivityResult falls back to when no file URI is returned.
			Intent intent = new Intent("com.android.camera.action.CROP");  
		    intent.setDataAndType(uri, "image/*");  
		    intent.putExtra("crop", "true");  
		    intent.putExtra("aspectX", 1);  
		    intent.putExtra("aspectY", 1);  
		    intent.putExtra("outputX", outputX);  
		    intent.putExtra("outputY", outputY);  
		    intent.putExtra("outputFormat", "JPEG");
		    intent.putExtra("noFaceDetection", true);
		    intent.putExtra("return-data", true);
		    startActivityForResult(intent, requestCode);  
	}  
  
    /**
     * 回调页面的KWZ.wscallback
     * @param type 消息类型
     * @param msg 消息内容
     */
    public void wscallback(String type,String msg){
    	// JSONObject.quote turns both arguments into escaped JavaScript string literals, so a
    	// message like a"b arrives as "a\"b". The typeof check skips the call on pages that do not
    	// define KWZ.
    	loadURL("javascript:if(typeof KWZ != 'undefined')KWZ.wscallback("+JSONObject.quote(type)+","+JSONObject.quote(msg)+");");
    }
    /**
     * 取配置信息
     * @param key
     * @return
     */
    public String getConf(String key){
    	// Same rules as the bridge getConf: a null or empty key gives null, and stored values of
    	// any type come back through String.valueOf.
    	String value=null;
    	if(key==null||"".equals(key)){
    		return value;
    	}
    	SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (settings.contains(key)) {
			value = String.valueOf(settings.getAll().get(key));
		}
    	return value;
    }
    
    /**
     * 保存配置信息
     * @param key
     * @param value
     */
    public void setConf(String key,String value){
    	// Same storage rules as the bridge setConf: "true" and "false" become booleans, and a null
    	// value or empty key writes nothing.
    	if(key==null||value==null||"".equals(key)){
    		return;
    	}
    	SharedPreferences s = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = s.edit();
		if(value.equals("true")){
			edit.putBoolean(key, true);
		}else if(value.equals("false")){
			edit.putBoolean(key, false);
		}else{				
			edit.putString(key, value);
		}			
		edit.commit();
    }
    
    /**
     * 强制横纵屏设置
     * @param type none 正常 Portrait 纵屏 Landscape 横屏 Change 反转
     */
    public void setOrientation(String type){
    	// Any other value, including null and "none", leaves the requested orientation unchanged.
    	// "Change" switches landscape to portrait and anything else, including unspecified, to
    	// landscape.
    	if("Portrait".equals(type)){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}else if("Landscape".equals(type)){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}else if("Change".equals(type)){
    		//反转方向
    		if(this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}else{
    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		}
    	}
    }
    
    public String getLocalIpAddress(){ 
        try{
            // Returns the first non-loopback address in enumeration order, which may be IPv6. It
            // returns null when there is none or when enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){ 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){ 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()){ 
                        return inetAddress.getHostAddress(); 
                    } 
                } 
            } 
        } 
        catch (SocketException ex){ 
            Log.e("WifiPreference IpAddress", ex.toString()); 
        } 
        return null; 
    } 

    /**
     * 刷新页面的已选图片列表
     */
	public void refreshImgList() {
		// Produces localimg<path>, for each photo, keeping the trailing comma. It calls
		// views.loadUrl directly, so it must run on the UI thread.
		String imglist="";
		for (PhotoModel photo : Bimp.tempSelectBitmap) {
			imglist=imglist+"localimg"+photo.getOriginalPath()+",";
		}
		views.loadUrl("javascript:(function(){outerImg('"+imglist+"',true);})()");
	}
    
	/**
	 * 关闭加载框并退出activity
	 */
	public static void close(){
		// Static, so it needs mKwMain to be set. The dialog reference is cleared before finish so
		// a later hideLoad runnable finds null.
		if(mKwMain.mDialog!=null) mKwMain.mDialog.dismiss();
		mKwMain.mDialog=null;
		mKwMain.finish();
	}
	
	
	
	  @Override
	  protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    // Only the file-picker id is built here. Other ids return null, which showDialog treats as
	    // no dialog.
	    if(id!=openfileDialogId){
	    	return dialog;
	    }
	    // The extension map is created once and then reused for every later dialog, keyed by
	    // Bimp.ftype.
	    if (Bimp.extMap == null) {
	    	//允许的扩展名如有新增可在此增加
			Bimp.extMap = new HashMap<>();
			Bimp.extMap.put("image", ".gif;.jpg;.jpeg;.png;.bmp;");
			Bimp.extMap.put("flash", ".swf;.flv;");
			Bimp.extMap.put("media", ".swf;.flv;.mp3;.wav;.wma;.wmv;.mid;.avi;.mpg;.asf;.rm;.rmvb;");
			Bimp.extMap.put("file", ".doc;.docx;.xls;.xlsx;.ppt;.pptx;.htm;.html;.txt;.zip;.rar;.7z;.gz;.bz2;");
		}
	    /**
	     * 各文件类型对应的图标
	     */
		HashMap<String, Integer> images = new HashMap<String, Integer>();
		images.put("/", R.drawable.filedialog_root); 	//根目录图标
		images.put("..", R.drawable.filedialog_folder_up); 	//返回上一层的图标
		images.put(".", R.drawable.filedialog_folder);	//文件夹图标 
		if(Bimp.ftype.equals("image")){
			images.put("gif", R.drawable.filedialog_jpgfile);
			images.put("jpg", R.drawable.filedialog_jpgfile);	//jpg文件图标
			images.put("jpeg", R.drawable.filedialog_jpgfile);	//jpeg文件图标
			images.put("png", R.drawable.filedialog_jpgfile);	//png文件图标
			images.put("bmp", R.drawable.filedialog_jpgfile);	//bmp文件图标
		}
		if(Bimp.ftype.equals("flash")){
			images.put("swf", R.drawable.filedialog_swffile);	//swf文件图标
			images.put("flv", R.drawable.filedialog_flvfile);	//flv文件图标
		}
		if(Bimp.ftype.equals("media")){
			images.put("swf", R.drawable.filedialog_swffile);	//swf文件图标
			images.put("flv", R.drawable.filedialog_flvfile);	//flv文件图标
			images.put("mp3", R.drawable.filedialog_mp3file);	
			images.put("mp4", R.drawable.filedialog_mp4file);	
			images.put("wav", R.drawable.filedialog_wavfile);	
			images.put("wma", R.drawable.filedialog_wmafile);	
			images.put("wmv", R.drawable.filedialog_wmvfile);	
			images.put("avi", R.drawable.filedialog_avifile);	
			images.put("mpg", R.drawable.filedialog_mpgfile);	
			images.put("rm", R.drawable.filedialog_rmfile);	
			images.put("rmvb", R.drawable.filedialog_rmvbfile);
			images.put("mkv", R.drawable.filedialog_mkvfile);
		}
		if(Bimp.ftype.equals("file")){
			images.put("txt", R.drawable.filedialog_txtfile);//文本文件图标
			images.put("pdf", R.drawable.filedialog_pdffile);	
			images.put("html", R.drawable.filedialog_htmlfile);
			images.put("htm", R.drawable.filedialog_htmlfile);
			images.put("xls", R.drawable.filedialog_xlsfile);
			images.put("xlsx", R.drawable.filedialog_xlsxfile);
			images.put("doc", R.drawable.filedialog_docfile);
			images.put("docx", R.drawable.filedialog_docxfile);
			images.put("ppt", R.drawable.filedialog_pptfile);
			images.put("pptx", R.drawable.filedialog_pptxfile);
			images.put("rar", R.drawable.filedialog_rarfile);
			images.put("zip", R.drawable.filedialog_zipfile);
			images.put("7z", R.drawable.filedialog_7zfile);
			images.put("gz", R.drawable.filedialog_zipfile);
			images.put("bz2", R.drawable.filedialog_zipfile);
		}
		// The empty key supplies the fallback icon used by OpenFileDialog for entries with no
		// matching extension.
		images.put("", R.drawable.filedialog_root); 	//默认图标
	    dialog = OpenFileDialog.createDialog(id, this, "打开文件",
	      new CallbackBundle() {
	        @Override
	        public void callback(Bundle bundle) {
	        	final String filepath = bundle.getString("path");
	        	// Files whose Bimp.getFileSize exceeds 10240 are rejected with a toast, and no
	        	// upload or loading dialog starts.
	        	if(Bimp.getFileSize(new File(filepath))>10240){
	        		Toast.makeText(getApplicationContext(), "文件过大，操作失败,请选择10M以内的文件！", Toast.LENGTH_SHORT).show();
	        		return;
	        	}else{
	        		showLoad("上传中...");
	        		Bimp.openUploadImg2(filepath,new CallbackBundle() {
	    				
	    				@Override
	    				public void callback(Bundle bundle) {
	    					// On upload completion the loading dialog is hidden and the server
	    					// path and file name are passed, inside single quotes, to the page's
	    					// getFileSuccess.
	    					hideLoad();
	    					String httppath=bundle.getString("path");
	    					String title=bundle.getString("name");
	    					System.out.println(title+"----"+httppath);
	    					views.loadUrl("javascript:(function(){getFileSuccess('"+httppath+"','"+title+"');})()");
	    				}
	    			});
	        	}	        	
	        }
	      },
	      Bimp.extMap.get(Bimp.ftype),
	      images);
	    return dialog;
	  }
}
