/*
 * Signs the user in. A tap on the login button hides the old error line and starts a task that
 * posts the typed name and password. The task touches no views itself but sends handler messages,
 * so the error line, the toast and the finish with RESULT_OK all happen in handleMessage. The
 * cookie and login info are saved before the success message, so the caller finds them stored once
 * the result arrives.
 */
package com.torvivex.client.activity55;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.bean.LoginBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.LogUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面：成功后保存cookie和登录信息，返回 RESULT_OK
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mUserNameET = null;
	private EditText mPasswordET = null;
	private TextView mMsgTV = null;

	/**
	 * 2 no response, 4 signed in (cookie and login info already saved), 5 the server's msg.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				showMsg(getString(R.string.load_error_tv));
				break;
			case 4:
				setResult(RESULT_OK);
				finish();
				break;
			case 5:
				showMsg((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mUserNameET = (EditText) findViewById(R.id.login_username);
		mPasswordET = (EditText) findViewById(R.id.login_password);
		mMsgTV = (TextView) findViewById(R.id.login_msg);
		Button loginBtn = (Button) findViewById(R.id.login_button);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_button) {
			mMsgTV.setVisibility(View.GONE);
			// Fields are sent as typed, even when empty; rejecting them is left to the server's
			// reply.
			login(mUserNameET.getText().toString(), mPasswordET.getText().toString());
		}
	}

	/**
	 * 显示登录失败信息
	 */
	private void showMsg(String msg) {
		mMsgTV.setVisibility(View.VISIBLE);
		mMsgTV.setText(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts the user name and password to the login path; on status "0" the session cookie
	 * and the login info (success "1", uid) are saved before message 4.
	 */
	private void login(final String userName, final String password) {
		AsyncTaskWithHandler loginTask = new AsyncTaskWithHandler(this, mHandler);
		loginTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// 获取提交的API路径
				String path = MessageFormat.format(TorvivexConfig.getUrlPath(
						LoginActivity.this, "loginPath"), TorvivexConfig.getWebType());
				LogUtil.d("API", path);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("username", userName);
				postParams.put("password", password);
				String response = HttpDataUtil.postData(path, postParams);

				// A null reply means the request got no answer; message 2 shows the generic
				// load-error text.
				if (response == null) {
					mHandler.sendEmptyMessage(2);
					return 0;
				}
				JSONObject json = new JSONObject(response);
				Message mss = mHandler.obtainMessage();
				// Only status "0" counts as success; every other value shows the server's msg. A
				// reply lacking "status", "msg", "cookie" or data.uid makes the JSON getters throw
				// out of call, and then none of messages 2, 4 or 5 is sent for that reply.
				if (!"0".equals(json.getString("status"))) {
					// 失败
					mss.what = 5;
					mss.obj = json.getString("msg");
					mHandler.sendMessage(mss);
					return 0;
				}
				// 成功
				CommonUtil.saveCookie(LoginActivity.this, json.getString("cookie"));
				JSONObject data = json.getJSONObject("data");
				LoginBean loginBean = new LoginBean();
				loginBean.setSuccess("1");
				loginBean.setUid(data.getString("uid"));
				CommonUtil.saveLoginInfo(LoginActivity.this, loginBean);
				mss.what = 4;
				mHandler.sendMessage(mss);
				return 0;
			}
		});
		// The integer parameter is not read by the callback; each tap starts a new task, even
		// while an earlier one is still running.
		loginTask.execute(new Integer[]{0});
	}
}
