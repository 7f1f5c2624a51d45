/*
 * Shows a received message and posts a reply to it. The MessageManageModel arrives serialized
 * under the message extra, and its sender, student and content fill the views. The reply posts the
 * trimmed text to a path built from the message id, with the access token cookie. The screen
 * closes when the response has a result.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wp.lexun.model.MessageManageModel;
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
 * 短信详情与回复
 */
public class MessageDetailActivity extends FinalActivity {
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(click = "btnClick", id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.tv_sender_name)
	TextView tvSender;
	@ViewInject(id = R.id.tv_student_name_value)
	TextView tvStudent;
	@ViewInject(id = R.id.tv_content)
	TextView tvContent;
	@ViewInject(id = R.id.et_reply_content)
	EditText etReplyContent;
	@ViewInject(click = "btnClick", id = R.id.btn_reply)
	Button btnReply;
	private MessageManageModel message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail);
		// Kept in a field because reply needs its id.
		message = (MessageManageModel) getIntent().getExtras().getSerializable("message");
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.messagedetailactivity);
		// The model must carry sender and student; each is a Member that holds only a name.
		tvSender.setText(message.getSender().getName());
		tvStudent.setText(message.getStudent().getName());
		tvContent.setText(message.getContent());
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.public_topbar_left_button:
			finish();
			break;
		case R.id.btn_reply:
			reply();
			break;
		default:
			break;
		}
	}

	private void reply() {
		String content = etReplyContent.getText().toString().trim();
		// Text made only of spaces counts as empty and sends nothing.
		if (TextUtils.isEmpty(content)) {
			CustomToast.showShortText(this, R.string.please_input_reply_content);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("content", content);
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
		Header[] headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
		AsyncHttpClient client = new AsyncHttpClient();
		// The message id is the last path segment.
		client.post(this, "http://school-api.example:8000/APIS/V1/message/reply/" + message.getId() + "/", headers, params, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				CustomToast.showShortText(MessageDetailActivity.this, json.optString("message"));
				// Without a result field the reply text stays so it can be sent again.
				if (json.has("result")) {
					finish();
				}
			}
		});
	}
}
