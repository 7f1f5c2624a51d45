/*
 * Lets a parent look up their children by parent name and then recharge one child's account with a
 * card number and password. The query button fetches the child list, fills the spinner with the
 * children's names and, on each selection, stores that child's id in studentId. The deposit button
 * checks the three text fields, then posts the card details to a URL built from studentId. Both
 * requests send the stored access token as a cookie, and the deposit reply's message is shown as a
 * toast.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class RechargeActivity extends FinalActivity {
	@ViewInject(id = R.id.spinner_child)
	Spinner spinnerChild;
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(id = R.id.et_parent_name)
	EditText etParentName;
	@ViewInject(id = R.id.et_recharge_card)
	EditText etRechargeCard;
	@ViewInject(id = R.id.et_recharge_password)
	EditText etRechargePassword;
	/**
	 * The click attribute binds both buttons to btnClick, which picks the action by view id.
	 */
	@ViewInject(click = "btnClick", id = R.id.btn_deposit)
	Button btnDeposit;
	@ViewInject(click = "btnClick", id = R.id.btn_query_child)
	Button btnQueryChild;
	/**
	 * Filled by the child query in server order; spinner position i refers to entry i of this
	 * list.
	 */
	private List<StudentModel> studentList;
	/**
	 * Assigned only in the spinner's selection callback and placed in the deposit URL path, so it
	 * holds no id until a child has been selected.
	 */
	private String studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initview();
	}

	private void initview() {
		topbarTitle.setText(R.string.recharge_title);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query_child:
			parentStudent();
			break;
		case R.id.btn_deposit:
			deposit();
			break;
		default:
			break;
		}
	}

	private void parentStudent() {

		// Trimmed first, so input made only of spaces counts as empty and only the prompt toast is
		// shown.
		String parentName = etParentName.getText().toString().trim();
		if (TextUtils.isEmpty(parentName)) {
			CustomToast.showShortText(this, R.string.please_input_parent_name);
		} else {
			TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
			// The access token saved in preferences is sent in a Cookie header; if none is stored,
			// the header carries an empty token value.
			Header[] headers = new Header[] { new BasicHeader("Cookie",
					"access_token="
							+ taiConfig.getString(
									"AccessToken", "")) };
			AsyncHttpClient client = new AsyncHttpClient();
			// The parent name is appended as a path segment followed by a slash, e.g. a name Li
			// ends the URL with /list/Li/.
			client.get(this, "http://api.example:8000/APIS/V1/parent/student/list/"
					+ parentName + "/",
					headers, null, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// The reply must hold a result object whose rows field is a JSON array
							// of students.
							JSONObject json = (JSONObject) response
									.opt("result");
							studentList = JsonUtil.convertJsonToList(
									json.optString("rows"),
									StudentModel.class);
							// Names are added in list order, which keeps spinner positions aligned
							// with studentList.
							List<String> strList = new ArrayList<String>();
							for (int i = 0; i < studentList.size(); i++) {
								strList.add(studentList.get(i).getName());
							}
							spinnerChild
									.setAdapter(new ArrayAdapter<String>(
											RechargeActivity.this,
											R.layout.test_list_item, strList));
							spinnerChild
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent, View view,
												int position, long id) {
											spinnerChild.setSelection(position);
											// Reads the id by position from the list that fed the
											// adapter, so it is the child whose name is shown.
											studentId = studentList.get(position)
													.getId();
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
						}
					});
		}
	}

	/**
	 * Checks the parent name, card number and password in that order and shows a toast for the
	 * first empty one; the request is sent only when all three are filled.
	 */
	private void deposit() {
		String parentName = etParentName.getText().toString().trim();
		if (TextUtils.isEmpty(parentName)) {
			CustomToast.showShortText(this, R.string.please_input_parent_name);
		} else {
			String rechargeCard = etRechargeCard.getText().toString().trim();
			if (TextUtils.isEmpty(rechargeCard)) {
				CustomToast.showShortText(this,
						R.string.please_input_recharge_card);
			} else {
				String rechargePassword = etRechargePassword.getText()
						.toString().trim();
				if (TextUtils.isEmpty(rechargePassword)) {
					CustomToast.showShortText(this,
							R.string.please_input_recharge_password);
				} else {
					TAIConfig taiConfig = TAPreferenceConfig
							.getPreferenceConfig(this);
					Header[] headers = new Header[] { new BasicHeader("Cookie",
							"access_token="
									+ taiConfig.getString(
											"AccessToken", "")) };
				    // Card number and password go in the POST body under the keys no and password.
				    RequestParams params = new RequestParams();
				    params.put("no",rechargeCard);
				    params.put("password", rechargePassword);
				    AsyncHttpClient client = new AsyncHttpClient();
					// The child to credit is identified only by studentId in the path, taken from
					// the latest spinner selection.
					client.post(this, "http://api.example:8000/APIS/V1/deposit/"
							+ studentId + "/",
							headers, params, null, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject json) {
										super.onSuccess(json);
										// Shows the text of the message field from the server's
										// JSON reply.
										CustomToast.showShortText(RechargeActivity.this, json.optString("message"));
									}
								});
						}
				}
			}
	}
}
