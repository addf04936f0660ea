/*
 * Forwards JSON-RPC calls from the embedded server to the backend and caches each reply under the
 * request path plus the raw body. When the network is flagged down or there is no session id, the
 * reply comes from that cache, or a 502 JSON is sent if none is cached. Otherwise the first RPC
 * parameter decides between the normal server and the central server. The body is posted with the
 * JSESSIONID cookie, and a session-expired reply triggers retLogin followed by one retry. Any
 * exception produces the same 502 JSON.
 */
package cn.sellelia.ddpt.m;

import android.util.Log;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.async.http.UrlEncodedFormBody;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerRequest;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerResponse;
import cn.sellelia.ddpt.async.http.server.HttpServerRequestCallback;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.JrpcSupport;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.common.Tools;
import cn.sellelia.ddpt.common.XXTEA;
import cn.sellelia.ddpt.http.HttpException;
import cn.sellelia.ddpt.http.Response;
import cn.sellelia.ddpt.http.ResponseException;
import cn.sellelia.ddpt.upd.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JrpcHttpCbk extends JrpcSupport implements HttpServerRequestCallback {
    @Override
    public void onRequest(AsyncHttpServerRequest request,
            AsyncHttpServerResponse response)
    {
    	String servler = request.getFullPath();
    	byte b[] = ((UrlEncodedFormBody)request.getBody()).getBodyByte();
        // The cache key uses the path before the NSJRPC rewrite below, so offline lookups match
        // the key that the online branch stores under.
        File fq = WebMainActivity.mKwMain.mCache.getFile(servler+new String(b));//获取http请求对应的cache文件
        
        Log.d(servler, new String(b)+ "  NETWORK_STATE="+ Global.NETWORK_STATE +" f="+fq.exists());//NETWORK_STATE为true,并且sessionid不为空，则发起网络请求，否则获取cache

        if (!Global.NETWORK_STATE||"".equals(Global.sessionid)){
       		if (fq.exists()){
        		Log.d(servler, fq.getAbsolutePath()+" exists");
        		response.send(WebMainActivity.mKwMain.mCache.getAsString(servler+new String(b)));
        	}else{
        		response.send("{'StatusCode':'502','data':{}}");
        	}
        	return;
        }

    	try {
	    		String basepath = Global.BasePath;
	    		String jsonStr = new String(b);//取出rpc请求服务名，挑选相应服务器
	    	    // The first element of the body's "params" array, turned into a string, is checked
	    	    // against Global.app to choose the server.
	    	    JSONArray params = (JSONArray) Utils.getMapForJson(jsonStr).get("params");
	 	        if(params.length()>0){
	 	        	String id =  params.get(0)+"";
	 	        	if(Arrays.asList(Global.app).contains(id)){
	 	        		System.out.println("中心服务器请求");
	 	        		basepath = Global.fwqcenter;
	 	        		
	 	        		// replaceAll takes a regex, but "NSJRPC" has no special characters, so
	 	        		// this is a literal swap, e.g. "/NSJRPC/call" becomes "/JRPC/call".
	 	        		servler = servler.replaceAll("NSJRPC","JRPC");
	 	        	}
	 	        }
	    		if(basepath.endsWith("/")){
	    			basepath = basepath.substring(0, basepath.length()-1);
	    		}
		        String sjson = http.httpRequest(basepath+servler, new String(b)
		            		, "JSESSIONID="+Global.sessionid
		            		).asString();
		        // This is a literal prefix match, so the backend's expired-session reply must
		        // start with exactly this unquoted text.
		        if (sjson.startsWith("{StatusCode:500,sessionState:0")){
			   	   // retLogin stores the new session id in Global.sessionid, which the retry
			   	   // reads. There is only one retry, and if the login fails the expired-session
			   	   // reply is cached and sent as is.
			   	   if (retLogin(basepath, "/servlet/login")){
			   		   sjson = http.httpRequest(
				            		basepath+servler,new String(b)
				            		,"JSESSIONID="+Global.sessionid
				            		).asString();
			   		  
			   	   }
		        }
		        // Storing the reply under fq lets the offline branch above return it later for the
		        // same path and body.
		        WebMainActivity.mKwMain.mCache.put(fq,sjson);
		        response.send(sjson);
        } catch (ResponseException e1) {
        	e1.printStackTrace();
	    	response.send("{'StatusCode':'502','data':{}}");
	    } catch (HttpException e2) {                
			e2.printStackTrace();
			response.send("{'StatusCode':'502','data':{}}");
	    } catch (Exception e3){
	    	e3.printStackTrace();
	    	response.send("{'StatusCode':'502','data':{}}");
	    }


    }
	/**
	 * Logs in again with the saved credentials and returns true only when the server answers 200.
	 * On success it stores and persists the new session id; on any failure, including exceptions,
	 * it returns false.
	 */
	public boolean retLogin(String fwqpath, String servler) { //重新登录函数
		boolean returns=false;
		try {
			ArrayList<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
			// The account is HTML-unicode-encoded and then XXTEA-encrypted with Global.token as
			// the key; the password gets the same treatment after being MD5-hashed.
			String nusername= XXTEA.encodeToString(Tools.encodeUnicodeHtm(Global.u),Global.token);
        	String npassword= XXTEA.encodeToString(Tools.encodeUnicodeHtm(Md5.MD5(Global.p)),Global.token);
        	ps.add(new BasicNameValuePair("uaccount", nusername));
        	ps.add(new BasicNameValuePair("upassword", npassword));
			ps.add(new BasicNameValuePair("validatecode",Global.token));
    		ps.add(new BasicNameValuePair("isnovc", "y"));
    		ps.add(new BasicNameValuePair("device", Global.sdkversion));
			Response res = postRes(fwqpath+servler, ps ,false);
			JSONObject json = res.asJSONObject();
			Log.d(servler, "relogin-"+fwqpath+servler+"return:"+json.getString("StatusCode"));
			if (json.getString("StatusCode").equals("200")){
				Global.NETWORK_STATE = true;
				// The new session id is read from data.sessionid and also saved with setConf so it
				// is kept beyond Global.
				Global.sessionid = json.getJSONObject("data").getString("sessionid");
	            WebMainActivity.mKwMain.setConf("sessionid", Global.sessionid);
	            returns=true;
			}
		} catch (Exception e){
			System.out.println("重新登录出错-"+e.getMessage());
			e.printStackTrace();
	    }
		return returns;
	}
}
