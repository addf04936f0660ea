/*
 * Shows a "result" string either as a web page in a WebView or as plain text that can be copied.
 * onCreate picks the mode: content that Utils.checkUrl accepts, or that starts with the bundled
 * asset www path, is loaded in the WebView with a progress dialog, a thin progress bar, the page
 * title in the header and a JavaScript bridge named CallPhone. Any other content goes into a
 * TextView with a copy button. The static main field lets SysMorePopWindow call back into this
 * activity for refresh, copy, open-in-browser, cache clearing and update. Lifecycle hooks dismiss
 * the dialog and, in URL mode, reload or destroy the WebView.
 */
package cn.sellelia.ddpt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Utils;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity;

@SuppressLint("NewApi")
public class ShowMsgActivity extends Activity  {

    private TextView textv,urltitle,textvcopy;
    private WebView webview;
    private ImageView iback,iclose,opmore;
    private String capcontent,currurl;
    /**
     * True only when checkUrl accepted the content. Asset pages leave it false, so onPause and
     * onDestroy skip their WebView work for them, while pageBack still walks their history.
     */
    private boolean isurl=false;
    public static ProgressBar progressbar;
    /**
     * Set in onCreate to the most recently created instance; the popup menu calls its methods, so
     * menu actions reach that instance.
     */
    public static ShowMsgActivity main =null;
    /**
     * Static guard so showLoad opens at most one LoadingDialog until hideLoad's delayed task
     * clears it.
     */
    private static boolean ist=false;  
    private LoadingDialog mDialog=null;
    private ProgressDialog pds=null;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((DemoApplication) getApplication()).addActivity(this); 
		setContentView(R.layout.capture_msg);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "result" string extra; content is used below without a
		// null check.
		String content = bundle.getString("result");
		capcontent=content;
		isurl= Utils.checkUrl(content);
		   
		main=this;  
		
		textv=(TextView) findViewById(R.id.recording_content);
		opmore=(ImageView) findViewById(R.id.capture_more);
		textvcopy=(TextView) findViewById(R.id.capture_copy);
		
		webview=(WebView)findViewById(R.id.webview);
		iback=(ImageView)findViewById(R.id.capture_back_msg);
		iclose=(ImageView)findViewById(R.id.capture_close_msg);
		
		
		iback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				pageBack();
			}
		});
		
		iclose.setVisibility(View.GONE);
		iclose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		if(isurl || content.startsWith("file:///android_asset/www/")){
			pds = new ProgressDialog(ShowMsgActivity.this);
			pds.setCanceledOnTouchOutside(false);
			  
			pds.setMessage("加载中..." );
			pds.show();
			
			urltitle=(TextView)findViewById(R.id.tweet_detail_head_title_msg);
			
			urltitle.setText(R.string.app_name);
			
			webview.getSettings().setJavaScriptEnabled(true);
			
			// When offline, the offline page replaces content. reFreshPage later recognises that
			// page by comparing currurl with it and loads capcontent again.
			if(!Global.NETWORK_STATE){
	        	Toast.makeText(getApplicationContext(), "网络未连接，请打开!", Toast.LENGTH_SHORT).show();
	            webview.loadUrl(Global.NonetWorkUrl);
	        }else{
	        	webview.loadUrl(content);
	        }
			
			
			webview.setWebViewClient(new HelloWebViewClient(pds));
			
			
			class MyWebChromeClient extends WebChromeClient{  
			    @Override  
			    public void onReceivedTitle(WebView view, String title) {
			    	super.onReceivedTitle(view, title);
			    	// Titles whose Utils.getWordCount exceeds 11 are cut by getHZSubstr to 11 and
			    	// get "..." appended; a title counted as 15 shows its first 11 units plus
			    	// "...".
			    	urltitle.setText( Utils.getWordCount(title)>11 ? Utils.getHZSubstr(title, 11)+"...":title);
			    }

			    @Override  
			    public void onProgressChanged(WebView view, int newProgress) {  
			        
			        // progressbar is assigned later in onCreate, but these callbacks arrive after
			        // onCreate has returned, so it is set by then.
			        if (newProgress == 100) {
			        	   // 网页加载完成
			        	progressbar.setVisibility(View.GONE);//加载完网页进度条消失
			            
			        } else {
			            // 加载中
			        	if(progressbar.getVisibility() == View.GONE)
			        		progressbar.setVisibility(View.VISIBLE);
			        	progressbar.setProgress(newProgress);
			        }  
			        super.onProgressChanged(view, newProgress);  
			    }  
			  
			}  
			
			webview.setWebChromeClient(new MyWebChromeClient());  
			
			progressbar=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal );
			
			// AbsoluteLayout params at x 0, y 0 pin the 10-pixel-high bar to the top edge of the
			// WebView, which it is added to as a child.
			progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
			
			Drawable drawable =getResources().getDrawable(R.drawable.progress_bar_states);
			progressbar.setProgressDrawable(drawable);
			webview.addView(progressbar);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Added only on API 17 and up, where the @JavascriptInterface annotation decides
				// which methods page scripts may call; older devices get no CallPhone object.
				webview.addJavascriptInterface(new JavascriptInterface(getApplicationContext()),"CallPhone");
			}
			
			opmore.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					SysMorePopWindow addPopWindow = new SysMorePopWindow(ShowMsgActivity.this,"browser");
					addPopWindow.showPopupWindow(opmore);
					
				}
			});
			WebSettings webSettings = webview.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webSettings.setSavePassword(false);//关闭自动保存密码
			}
			
		}else{
			webview.setVisibility(View.GONE);
			opmore.setVisibility(View.GONE);
			textv.setVisibility(View.VISIBLE);
			textvcopy.setVisibility(View.VISIBLE);
			textv.setText(content);
			textvcopy.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Build.VERSION.SDK is the API level as a string. Up to API 11 the older
					// android.text ClipboardManager is used; newer levels use the android.content
					// one.
					if(Integer.valueOf(android.os.Build.VERSION.SDK) <= android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager  copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(content);
						
					}else{
						android.content.ClipboardManager  copy = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(content);
					}
					Utils.showToast(ShowMsgActivity.this, "已将内容复制于粘贴板", Toast.LENGTH_SHORT);
				}
			});
		}
		
	}
	
	@SuppressLint("JavascriptInterface")
	public class JavascriptInterface {
        private Context context;
        public JavascriptInterface(Context context) {
                 this.context=context;
            }
        
        @android.webkit.JavascriptInterface
        public void showLoad() {
        	if(!ist){
        		ist=true;
        		mDialog=new LoadingDialog(ShowMsgActivity.this);
        		mDialog.show();
        	}
        }
        
        @android.webkit.JavascriptInterface
        public void hideLoad() {
        	// The dismiss runs 200 ms later, and ist is reset only then, so a showLoad call inside
        	// that window opens no new dialog.
        	new Handler().postDelayed(new Runnable(){    
                public void run() {    
        	        if(mDialog!=null) mDialog.dismiss();
        	        ist=false;
                }    
             }, 200);
        	
        }

    }
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Stores the dialog in the activity's pds field, not in the client, so when onStop or
		 * onPause sets pds to null, onPageStarted stops showing it.
		 */
		public HelloWebViewClient(ProgressDialog pds1) {
			pds=pds1;
		}
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }

	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	if(pds!=null){
	    		pds.setMessage("加载中...");
				pds.show();
				
	    	}
	    	view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            
            
	    }
	    @Override
	    public void onPageFinished(WebView view, String url){
	    	if(pds!=null){
	    		pds.dismiss();
	    	}
	    	currurl=url;
	    	// When offline, any other finished page is replaced by the offline page; the equality
	    	// check keeps the offline page from reloading itself in a loop.
	    	if(!Global.NETWORK_STATE && !currurl.equals(Global.NonetWorkUrl))
	    		webview.loadUrl(Global.NonetWorkUrl);
	    	
	    	// The close button appears only when there is history, letting the user leave at once
	    	// instead of stepping back page by page.
	    	if(webview.canGoBack()){
				iclose.setVisibility(View.VISIBLE);
			}else{
				iclose.setVisibility(View.GONE);
			}
	    	
	        super.onPageFinished(view, url);
	    }
	    //证书校验失败时拒绝加载网页
	    @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          handler.cancel(); 
        }
  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Dismissed and dropped so that a later onPageStarted, which checks pds for null, shows no
		// dialog for this now stopped screen.
		if(pds!=null) pds.dismiss();
		pds=null;   
		super.onStop();
	}
  
	protected void onDestroy() {
		if(isurl){
			pds=null;
			webview.destroy();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if(isurl){
			if(pds!=null) pds.dismiss();
			pds=null;
			// In URL mode, pausing also drops the dialog and reloads the current page.
			webview.reload();
		}
		
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Menu triggers opmore's click listener but returns false;
		// in text mode opmore has no listener, so it does nothing.
		boolean ret = false;
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  pageBack();
		      ret = true;
		  } else if(keyCode == KeyEvent.KEYCODE_MENU){
			  opmore.performClick();
		  }
		  return ret;
	}
	
	public void pageBack(){
		// Same test as onCreate; only the WebView modes have history to step back through, and
		// when none is left the activity finishes.
		if(isurl || capcontent.startsWith("file:///android_asset/www/")){
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		}else{
			finish();
		}
	}
	
	public void reFreshPage(){
		if(!Global.NETWORK_STATE){
        	Toast.makeText(getApplicationContext(), "网络未连接，请打开!", Toast.LENGTH_SHORT).show();
            webview.loadUrl(Global.NonetWorkUrl);
        }else{
        	// If the offline page is showing, reload would only redisplay it, so the original
        	// content is loaded instead.
        	if(Global.NonetWorkUrl.equals(currurl))
        		webview.loadUrl(capcontent);
        	else
        		webview.reload();
        }
	}
	
	public void opJavaScript(String content){
		// Wraps content in an immediately invoked function and runs it in the current page through
		// a javascript: URL.
		webview.loadUrl("javascript:(function(){" + content + "})()");
	}
	
	public void opCopy(){
		if(Integer.valueOf(android.os.Build.VERSION.SDK) <= android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager  copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(capcontent);
			
		}else{
			android.content.ClipboardManager  copy = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(capcontent);
		}
		Utils.showToast(this, "已将内容复制于粘贴板", Toast.LENGTH_SHORT);
	}
	public void browserOpen(){
		Intent intent= new Intent();          
		intent.setAction("android.intent.action.VIEW");             
		// Opens the original content, not the current page currurl, in whatever app handles
		// ACTION_VIEW for that URI.
		Uri content_url =Uri.parse(capcontent);      
		intent.setData(content_url);          
		startActivity(intent);
	}
	
	public void clearCache(){
		// The true argument also clears the disk cache, not only memory.
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();
		Utils.showToast(this, "清理完成", Toast.LENGTH_SHORT);
	}
	
	public void openUpdate(){
		Intent intent = new Intent(ShowMsgActivity.this,ManulCheckUpdateActivity.class);
		startActivity(intent);
	}
}
