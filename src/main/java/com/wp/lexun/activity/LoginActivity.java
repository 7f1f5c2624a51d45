/*
 * Signs the user in and saves the session. The login post sends account and password with no
 * cookie. A result object in the response supplies the access token and real name, which go into
 * preferences where the other screens read AccessToken. MainActivity then opens and this screen
 * closes. A second button opens RechargeActivity.
 */
package com.wp.lexun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class LoginActivity extends FinalActivity {
	@ViewInject(id = R.id.et_account_input)
	EditText etAccount;
	@ViewInject(id = R.id.et_password_input)
	EditText etPassword;
	@ViewInject(click = "btnClick", id = R.id.btn_login)
	Button btnLogin;
	@ViewInject(click = "btnClick", id = R.id.btn_recharge)
	Button btnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		// The account is checked before the password, so only one prompt shows at a time.
		if (TextUtils.isEmpty(account)) {
			CustomToast.showShortText(this, R.string.please_input_mobile);
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.showShortText(this, R.string.please_input_password);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", account);
			params.put("password", password);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(this, "http://school-api.example:8000/APIS/V1/login/", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					super.onSuccess(json);
					CustomToast.showShortText(LoginActivity.this, json.optString("message"));
					// optJSONObject returns null when result is absent or not an object, so a
					// failed login only shows the server message.
					JSONObject result = json.optJSONObject("result");
					if (result != null) {
						TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(LoginActivity.this);
						taiConfig.setString("AccessToken", result.optString("access_token"));
						taiConfig.setString("RealName", result.optString("real_name"));
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						// Finishing takes the login screen off the back stack, so going back from
						// the main screen does not return here.
						finish();
					}
				}
			});
		}
	}
}
