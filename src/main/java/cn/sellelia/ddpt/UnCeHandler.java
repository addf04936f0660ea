/*
 * Uncaught-exception handler: logs the throwable with the thread name, uses AlarmManager to launch
 * Appstart again about one second later, then has DemoApplication finish its activities.
 */
package cn.sellelia.ddpt;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 未捕获异常处理：记录异常，稍后重新启动应用，并结束当前应用
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {
	private final Application application;

	public UnCeHandler(Application application) {
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCeHandler", "uncaught exception in " + thread.getName(), ex);
		// 1秒后重新启动应用
		Intent intent = new Intent(application, Appstart.class);
		// NEW_TASK is needed because the intent is started from an Application context, which has
		// no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets the pending intent be used only once, so the alarm restarts the app a
		// single time.
		PendingIntent restart = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
		((DemoApplication) application).finishActivity();
	}
}
