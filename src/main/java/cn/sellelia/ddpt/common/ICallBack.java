package cn.sellelia.ddpt.common;

import org.json.JSONObject;

/**
 * AsyncTask执行过程中用于回调的函数
 */
public interface ICallBack {
	/** 
     * Called before the task starts.
     */  
    void onPreExecute();  
  
    /** 
     * Called with progress values while the task runs.
     */  
    void onProgressUpdate(Integer... values);  
  
    /** 
     * Called with the result once the task has finished.
     */  
    void onPostExecute(JSONObject result);  
  
    /** 
     * Called when the task is cancelled.
     */  
    void onCancelled();  
}
