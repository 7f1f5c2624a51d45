/*
 * Changes the account password. Input is checked in order (old password, new password, then the
 * repeated new password), and only the first failure is shown. When every check passes, both
 * passwords are posted with the access token cookie. The screen closes if the response has a
 * result.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends FinalActivity {
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(click = "btnClick", id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.et_oldpwd)
	EditText etOldPwd;
	@ViewInject(id = R.id.et_newpwd)
	EditText etNewPwd;
	@ViewInject(id = R.id.et_newpwd_again)
	EditText etNewPwdAgain;
	@ViewInject(click = "btnClick", id = R.id.btn_submit)
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.change_password);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.public_topbar_left_button:
			finish();
			break;
		case R.id.btn_submit:
			changePwd();
			break;
		default:
			break;
		}
	}

	private void changePwd() {
		String oldPwd = etOldPwd.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString().trim();
		// Values are trimmed first, so surrounding spaces are never sent and a field of only
		// spaces counts as empty.
		if (TextUtils.isEmpty(oldPwd)) {
			CustomToast.showShortText(this, R.string.old_pwd_not_null);
		} else if (TextUtils.isEmpty(newPwd)) {
			CustomToast.showShortText(this, R.string.new_pwd_not_null);
		} else if (!newPwd.equals(etNewPwdAgain.getText().toString().trim())) {
			CustomToast.showShortText(this, R.string.pwd_not_same);
		} else {
			RequestParams params = new RequestParams();
			params.put("old_password", oldPwd);
			params.put("new_password", newPwd);
			TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
			Header[] headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(this, "http://school-api.example:8000/APIS/V1/password/change/", headers, params, null, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject json) {
					super.onSuccess(json);
					CustomToast.showShortText(ChangePwdActivity.this, json.optString("message"));
					// On failure the screen stays open with the server message shown.
					if (json.has("result")) {
						finish();
					}
				}
			});
		}
	}
}
