/*
 * Shows a login form with a captcha image fetched from the server, sends the encrypted
 * credentials, and on success saves the session and credentials in DemoApplication and opens
 * WebMainActivity. When both a saved username and a saved password exist, onCreate goes straight
 * to WebMainActivity. login checks the network flag and the fields. openLoginPost then encrypts
 * the input and hands the request parameters to the loginPost handler, whose listener reads the
 * returned StatusCode. The byteDownload handler fetches the captcha at startup, when the image is
 * tapped, and after a 405 response. Both handlers share mAbHttpUtil, and pd stays visible while a
 * login request runs.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.common.Tools;
import cn.sellelia.ddpt.common.Utils;
import cn.sellelia.ddpt.common.XXTEA;
import cn.sellelia.ddpt.filehttp.AbBinaryHttpResponseListener;
import cn.sellelia.ddpt.filehttp.AbHttpUtil;
import cn.sellelia.ddpt.filehttp.AbImageUtil;
import cn.sellelia.ddpt.filehttp.AbRequestParams;
import cn.sellelia.ddpt.filehttp.AbStringHttpResponseListener;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends Activity {
	private EditText usernameEditText, passwordEditText, validatecodeEditText;
	private ProgressDialog pd = null;
	private ImageView valicodeimg;
	private AbHttpUtil mAbHttpUtil = null;
	private boolean progressShow;
	/**
	 * Static handle to the activity; onCreate sets it to the most recently created instance.
	 */
	public static LoginActivity mlogin = null;

	/**
	 * Shared by the password and captcha fields. Only the Enter key starts a login and is
	 * consumed; every other key returns false so it reaches the field as usual.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean k = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				k = true;
				login(v);
			}
			return k;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mlogin = this;

		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		validatecodeEditText = (EditText) findViewById(R.id.validateCode);
		valicodeimg = (ImageView) findViewById(R.id.bt_valicodeimg);

		// 如果用户名密码都有，直接进入主页面
		String username = DemoApplication.getInstance().getUserName();
		// The saved password is the MD5 value stored after a successful login, so a user who has
		// logged in before skips this screen.
		if (username != null && DemoApplication.getInstance().getPassword() != null)
		{
			startActivity(new Intent(this, WebMainActivity.class));
			finish();
		}

		if (username != null)
		{
			usernameEditText.setText(username);
		}

		usernameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		valicodeimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadImgDownload();
			}
		});

		// 监听密码输入框的键盘事件
		passwordEditText.setOnKeyListener(onKey);
		validatecodeEditText.setOnKeyListener(onKey);
		// Created once and reused: the login listener's onStart shows it and onFinish dismisses
		// it. Touches outside do not close it while a request runs.
		pd = new ProgressDialog(LoginActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		// 加载验证码
		loadImgDownload();
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		// The network flag is checked before any field is read, so with no network the user only
		// sees a toast.
		if (!Global.NETWORK_STATE)
		{
			Toast.makeText(LoginActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String validatecode = validatecodeEditText.getText().toString();

		// The fields are checked in order (username, password, captcha). Only the first empty one
		// gets a toast and focus, so a single call never shows more than one message.
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			usernameEditText.requestFocus();
		} else if (TextUtils.isEmpty(password))
		{
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(validatecode))
		{
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			validatecodeEditText.requestFocus();
		} else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(validatecode))
		{
			progressShow = true;
			openLoginPost();
		}
	}

	/**
	 * 调用handler发送获取验证码的请求
	 */
	public void loadImgDownload() {
		byteDownload.sendEmptyMessage(0);
	}

	/**
	 * 调用handler发送Login post请求
	 */
	public void openLoginPost() {

		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String validatecode = validatecodeEditText.getText().toString();
		// The raw values are kept in Global so the success callback can save them later, when the
		// fields may no longer matter.
		Global.u = username;
		Global.p = password;
		Global.token = validatecode;
		// The captcha text is the XXTEA key. The password is MD5-hashed and passed through
		// Tools.encodeUnicodeHtm before encryption; the username goes through the same steps
		// without the hash. The captcha is also sent unencrypted as "validatecode".
		password = XXTEA.encodeToString(Tools.encodeUnicodeHtm(Md5.MD5(password)), validatecode);
		username = XXTEA.encodeToString(Tools.encodeUnicodeHtm(username), validatecode);

		AbRequestParams params = new AbRequestParams();
		params.put("uaccount", username);
		params.put("upassword", password);
		params.put("validatecode", validatecode);
		params.put("device", Global.sdkversion);

		// The parameters travel to the handler inside a Bundle under the key "parms", which
		// loginPost reads back with getSerializable.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("parms", params);
		message.setData(bundle);
		loginPost.sendMessage(message);

		message.what = 1;
	}

	/**
	 * loadImgDownload获取验证码
	 */
	private Handler byteDownload = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Utils.getRndNum(8) makes the URL differ on each request, so every tap asks the
			// server for a new image.
			String url = Global.propath + "servlet/validateImgage?" + Utils.getRndNum(8);

			mAbHttpUtil = AbHttpUtil.getInstance(LoginActivity.this);
			// The timeout is 10000 ms, the same value loginPost uses.
			mAbHttpUtil.setTimeout(10000);

			mAbHttpUtil.get(url, new AbBinaryHttpResponseListener() {

				public void onSuccess(int statusCode, byte[] content) {
					Log.d("bytedownload", "onSuccess");

					// The response bytes are decoded to a Bitmap and shown in the captcha
					// ImageView.
					Bitmap bitmap = AbImageUtil.bytes2Bimap(content);

					valicodeimg.setImageBitmap(bitmap);
				};

				public void onStart() {
					Log.d("bytedownload", "onStart");
				};

				public void onFailure(int statusCode, String content, Throwable error) {
					Log.d("bytedownload", "onFailure");
					Toast.makeText(getApplicationContext(), "验证码加载失败!" + error.getMessage(), Toast.LENGTH_SHORT).show();
				};

				public void onFinish() {
					Log.d("bytedownload", "onFinish");
				};

			});
		}
	};

	/**
	 * openLoginPost执行登录
	 */
	private Handler loginPost = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String url = Global.propath + "servlet/login";

			// The key must match the one openLoginPost writes, or params comes back null.
			AbRequestParams params = (AbRequestParams) msg.getData().getSerializable("parms");

			mAbHttpUtil = AbHttpUtil.getInstance(LoginActivity.this);
			mAbHttpUtil.setTimeout(10000);

			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				public void onSuccess(int statusCode, String content) {
					System.out.println("---------------------" + statusCode);
					Log.d("submitpost", "onSuccess");
					try {
						JSONObject jsons = new JSONObject(content);
						String scode = jsons.getString("StatusCode");
						// Login succeeds only if StatusCode is "200" and data contains sessionid.
						// A 200 response without these shows the server-error toast instead.
						if (scode.equals("200"))
						{
							if (jsons.has("data"))
							{
								JSONObject json = jsons.getJSONObject("data");
								if (json.has("sessionid"))
								{
									// The session id, captcha token and username are saved, and
									// the MD5 of the raw password is stored. onCreate checks this
									// stored value on the next launch.
									Global.sessionid = json.getString("sessionid");
									DemoApplication.getInstance().setSessionid(Global.sessionid);
									DemoApplication.getInstance().setToken(Global.token);
									DemoApplication.getInstance().setSysUname(Global.u);
									DemoApplication.getInstance().setUserName(Global.u);
									DemoApplication.getInstance().setPassword(Md5.MD5(Global.p));
									startActivity(new Intent(LoginActivity.this, WebMainActivity.class));
									finish();
								} else
								{
									Toast.makeText(getApplicationContext(), "服务器数据返回错误！", Toast.LENGTH_SHORT).show();
								}
							} else
							{
								Toast.makeText(getApplicationContext(), "服务器数据返回错误！", Toast.LENGTH_SHORT).show();
							}
						} else
						{

							// Each known non-200 code gets its own message. For 901 and 904 the
							// message includes the response's "data" value: minutes until unlock,
							// or tries left. Any other code shows the generic wrong username or
							// password message.
							String errmsg = "";
							if (scode.equals("405"))
							{
								errmsg = "验证码错误";
							} else if (scode.equals("900"))
							{
								errmsg = "用户未审核";
							} else if (scode.equals("902"))
							{
								errmsg = "用户审核未通过";
							} else if (scode.equals("903"))
							{
								errmsg = "用户已删除";
							} else if (scode.equals("901"))
							{
								errmsg = "账户已锁定," + jsons.get("data") + "分钟后解锁";
							} else if (scode.equals("904"))
							{
								errmsg = "密码错误,剩余尝试次数:" + jsons.get("data");
							} else if (scode.equals("300"))
							{
								errmsg = "用户名不存在";
							} else
							{
								errmsg = "用户名或密码错！";
							}

							Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
							// Only a 405 reloads the captcha, so the user can enter a new code.
							if (scode.equals("405"))
							{
								loadImgDownload();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "服务器数据返回错误！", Toast.LENGTH_SHORT).show();
					}

				};

				public void onStart() {
					Log.d("submitpost", "onStart");
					// The progress dialog shows when the request starts and closes in onFinish.
					pd.setMessage("正在登录...");
					pd.show();
				};

				public void onFailure(int statusCode, String content, Throwable error) {
					Log.d("submitpost", "onFinish");
					Toast.makeText(getApplicationContext(), "请求失败!" + error.getMessage(), Toast.LENGTH_SHORT).show();
				};

				public void onFinish() {
					Log.d("submitpost", "onFinish");
					pd.dismiss();
				};

			});
		}
	};

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void cancel(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置用户名
		if (DemoApplication.getInstance().getUserName() != null)
		{
			usernameEditText.setText(DemoApplication.getInstance().getUserName());
		}
	}

	// -------------软件升级---------
	public void checkUpadte() {
		// With the network on, both Global flags are set before ManulCheckUpdateActivity2 starts;
		// with it off, only a toast is shown.
		if (Global.NETWORK_STATE)
		{
			Global.isIndexDv = true;
			Global.isLoginUpdate = true;
			Intent update = new Intent();
			update.setClass(LoginActivity.this, ManulCheckUpdateActivity2.class);
			startActivity(update);
		} else
			Toast.makeText(getApplicationContext(), "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
	}
}
