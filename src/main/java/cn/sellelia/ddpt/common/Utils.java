/*
 * Static helpers for network, notifications, configuration, caching and text width. The only
 * shared state is the throttle map and Global.NETWORK_STATE, which isNetWorkConnected writes.
 * Network queries go through ConnectivityManager, and configuration and cache calls are forwarded
 * to DemoApplication and TinyCache. Text width treats any char above 255 as 2.
 */
package cn.sellelia.ddpt.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import cn.sellelia.ddpt.Appstart;
import cn.sellelia.ddpt.DemoApplication;
import cn.sellelia.ddpt.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Utils {
	/**
	 * Last accepted time for each isOutTime key. Entries are only ever added or overwritten, and
	 * access is guarded by the class lock because isOutTime is synchronized.
	 */
	private static final Map<String, Long> lastTimes = new HashMap<String, Long>();

	/**
	 * 检测网络是否连接，结果保存到Global.NETWORK_STATE
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as disconnected.
		Global.NETWORK_STATE = info != null && info.isConnected();
		return Global.NETWORK_STATE;
	}

	/**
	 * 当前网络类型：wifi或3g（移动网络）
	 */
	public static String getInterState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any non-Wi-Fi type, and also no network at all, reports "3g".
		return "3g";
	}

	/**
	 * 当前接入点名称（小写），未知时返回"unkwon"
	 */
	public static String getNetApn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getExtraInfo() == null) {
			return "unkwon";
		}
		return info.getExtraInfo().toLowerCase();
	}

	/**
	 * 提示网络不可用，并提供打开系统网络设置
	 */
	public static void openNetworkSettings(final Activity activity, String type) {
		// The positive button opens the system wireless settings from the given activity; the
		// negative button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("网络设置")
				.setMessage("当前网络不可用，是否打开网络设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 在通知栏显示应用通知，点击打开应用；title或text为空时使用应用名或ticker
	 */
	public static void addNotification(NotificationManager nm, Context context, String ticker, String title, String text) {
		String appName = context.getString(R.string.app_name);
		Intent intent = new Intent(context, Appstart.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent that opens Appstart.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setTicker(ticker)
				.setContentTitle(title == null ? appName : title)
				.setContentText(text == null ? ticker : text)
				.setContentIntent(pi)
				.build();
		// R.string.app_name is also used as the notification id, so each call replaces the
		// previous notification instead of adding another.
		nm.notify(R.string.app_name, notification);
	}

	/**
	 * 读取配置信息（同DemoApplication.getConf）
	 */
	public static String getConf(String key, Context context) {
		return DemoApplication.getInstance().getConf(key);
	}

	/**
	 * 保存配置信息（同DemoApplication.setConf）
	 */
	public static void setConf(String key, String value, Context context) {
		DemoApplication.getInstance().setConf(key, value);
	}

	/**
	 * n位随机数字
	 */
	public static String getRndNum(int n) {
		// Each digit is drawn independently from 0 to 9, so leading zeros can occur; n of 0 or
		// less gives "".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 清空本地缓存
	 */
	public static void ClearCache() {
		// Clears only the TinyCache folder of the application context.
		TinyCache.get(DemoApplication.applicationContext).clear();
	}

	/**
	 * 同一key距上次调用不足ms毫秒时返回false（防止重复点击）
	 */
	public static synchronized boolean isOutTime(String key, long ms) {
		long now = System.currentTimeMillis();
		Long last = lastTimes.get(key);
		// With ms=1000, calls at 0 and 600 return true, then false. A call at 1200 returns true,
		// because the rejected call at 600 did not update the stored time.
		if (last != null && now - last < ms) {
			return false;
		}
		lastTimes.put(key, now);
		return true;
	}

	/**
	 * 是否为http/https地址
	 */
	public static boolean checkUrl(String text) {
		return text != null && text.matches("(?i)^https?://\\S+$");
	}

	/**
	 * 字符宽度，汉字按2计
	 */
	public static int getWordCount(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			// Any char above 255, not only Chinese, counts as 2: "ab中" gives 4.
			count += text.charAt(i) > 255 ? 2 : 1;
		}
		return count;
	}

	/**
	 * 截取宽度不超过n的前部，汉字按2计
	 */
	public static String getHZSubstr(String text, int n) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			count += text.charAt(i) > 255 ? 2 : 1;
			// Cuts before the char that would overflow: "ab中c" with n=3 gives "ab", because 中
			// would bring the width to 4.
			if (count > n) {
				return text.substring(0, i);
			}
		}
		return text;
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5,
		// which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
