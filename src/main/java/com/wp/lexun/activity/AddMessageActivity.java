/*
 * Lets a parent write a message about one of their children. onCreate builds a cookie header from
 * the stored access token and fetches the child list to fill the spinner. Picking an entry sets
 * studentId from the list at the same position. Submitting posts that id with the trimmed text and
 * closes the screen when the response carries a result.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wp.lexun.model.StudentModel;
import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.JsonUtil;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 给孩子的老师发短信
 */
public class AddMessageActivity extends FinalActivity {
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(click = "btnClick", id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.spinner_student_name)
	Spinner spinnerStudent;
	@ViewInject(id = R.id.et_message_content)
	EditText etMessageContent;
	@ViewInject(click = "btnClick", id = R.id.btn_submit)
	Button btnSubmit;
	/**
	 * Cookie header with the access token saved at login; it is built once in onCreate and shared
	 * by both requests.
	 */
	private Header[] headers;
	/**
	 * Written only by the spinner's selection listener.
	 */
	private String studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_message);
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.add_message);
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
		headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
		getStudentList();
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.public_topbar_left_button:
			finish();
			break;
		case R.id.btn_submit:
			addMessage();
			break;
		default:
			break;
		}
	}

	private void getStudentList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this, "http://school-api.example:8000/APIS/V1/parent/student/list/", headers, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// The cast expects result to be a JSON object; its rows field, taken as text, is
				// parsed into StudentModel items.
				JSONObject result = (JSONObject) json.opt("result");
				final List<StudentModel> studentList = JsonUtil.convertJsonToList(result.optString("rows"), StudentModel.class);
				List<String> names = new ArrayList<String>();
				for (StudentModel student : studentList) {
					names.add(student.getName());
				}
				// Names are added in list order, so a spinner position indexes studentList
				// directly.
				spinnerStudent.setAdapter(new ArrayAdapter<String>(AddMessageActivity.this, R.layout.test_list_item, names));
				spinnerStudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						studentId = studentList.get(position).getId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
	}

	private void addMessage() {
		String content = etMessageContent.getText().toString().trim();
		// Text that is empty after trimming shows a prompt and sends nothing.
		if (TextUtils.isEmpty(content)) {
			CustomToast.showShortText(this, R.string.please_input_message_content);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("student_id", studentId);
		params.put("content", content);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this, "http://school-api.example:8000/APIS/V1/message/add/", headers, params, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				CustomToast.showShortText(AddMessageActivity.this, json.optString("message"));
				// When the response has no result field, the server message is shown and the
				// screen stays open with the text kept.
				if (json.has("result")) {
					finish();
				}
			}
		});
	}
}
