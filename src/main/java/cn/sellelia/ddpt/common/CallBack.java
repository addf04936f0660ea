/*
 * Abstract base for ICallBack in which only onPostExecute must be implemented; the pre-execute,
 * progress and cancel hooks default to doing nothing.
 */
package cn.sellelia.ddpt.common;

import org.json.JSONObject;

/**
 * 返回函数
 */
abstract public class CallBack implements ICallBack {

    @Override
    public void onPreExecute() {
    }

    @Override
    abstract public void onPostExecute(JSONObject result);

    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    @Override
    public void onCancelled() {
    }
}
