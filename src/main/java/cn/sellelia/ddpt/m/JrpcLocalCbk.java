/*
 * Logs in to the backend with the stored account and password on each request and replies with the
 * server's login JSON. Status 200 and 404 (guest) both set Global.NETWORK_STATE and store data.sid
 * as the session id in Global and through setConf. A 405 only sets the wrong-password message. Any
 * exception during the login leads to a 602 JSON reply instead.
 */
package cn.sellelia.ddpt.m;

import android.util.Log;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerRequest;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerResponse;
import cn.sellelia.ddpt.async.http.server.HttpServerRequestCallback;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.JrpcSupport;
import cn.sellelia.ddpt.http.HttpClient;
import cn.sellelia.ddpt.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JrpcLocalCbk extends JrpcSupport implements HttpServerRequestCallback {
	private static int running = 0;
	private static String runnum = "0";
    @Override
    public void onRequest(AsyncHttpServerRequest request,
            AsyncHttpServerResponse response)
    {

        Map<String,Object> params = new HashMap<String,Object>();//创建Map
        params.put("uaccount",Global.u);
        params.put("upassword",Global.p);
        
    	try {
    		
    		String basepath = Global.BasePath;
    		if(basepath.endsWith("/")){
    			basepath = basepath.substring(0, basepath.length()-1);
    		}
    		ArrayList<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
    		// Every value except device goes through HttpClient.encode before the post, and
    		// "timeout" is sent as "true".
    		ps.add(new BasicNameValuePair("timeout",HttpClient.encode("true")));
    		ps.add(new BasicNameValuePair("uaccount", HttpClient.encode(Global.u)));
    		ps.add(new BasicNameValuePair("upassword", HttpClient.encode(Global.p)));
    		ps.add(new BasicNameValuePair("device", Global.sdkversion));
    		
    		Response res = postRes(basepath+"/servlet/login", ps ,false);
    		JSONObject json = res.asJSONObject();
    		Log.d("/servlet/login", json.getString("StatusCode"));
    		String scode = json.getString("StatusCode");
    		if (scode.equals("200")){
    			Global.NETWORK_STATE = true;
    			// This login reads the session id from data.sid, whereas JrpcHttpCbk.retLogin
    			// reads data.sessionid.
    			Global.sessionid = json.getJSONObject("data").getString("sid");
                WebMainActivity.mKwMain.setConf("sessionid", Global.sessionid);

    		}else if (scode.equals("404")){//游客
   		         // A guest still gets a session id and a network-available flag; only the message
   		         // shown to the user differs.
   		         Global.ViewText = "用户为游客！";
   		         Global.NETWORK_STATE = true;
   	 			 Global.sessionid = json.getJSONObject("data").getString("sid");
   	             WebMainActivity.mKwMain.setConf("sessionid", Global.sessionid);
    		}else if (scode.equals("405")){
		        Global.ViewText = "用户或密码错误！";
		        // For 405 the JSON is sent without changing NETWORK_STATE or sessionid, so both
		        // keep their earlier values.
		        response.send(json);
		        System.out.println("Global.NETWORK_STATE==========" + Global.NETWORK_STATE+
"---------405405405405405405405405405405405405405405405405405405405405405405405405405405404054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054054055405405405-");
		        Log.d("JrpcLocalCbk", Global.ViewText);
    			return;
    		}

    		// Any status code other than 405, including ones not checked above, sends the login
    		// JSON back unchanged.
    		response.send(json);
    		// Returning here keeps the 602 fallback from being sent after a reply has already gone
    		// out.
    		return;
    	} catch (Exception e){
    		Log.d("JrpcLocalCbk", e.toString());
        }
    	// Reached only when the try block throws before replying, e.g. a network failure or a
    	// missing StatusCode or sid field.
    	response.send("{'StatusCode':'602','data':{}}");
    }
}
