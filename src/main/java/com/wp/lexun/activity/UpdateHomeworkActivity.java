/*
 * Edits an existing homework entry that is passed in through the launching intent. onCreate starts
 * an asynchronous fetch of the teacher's courses for the spinner, and initView fills the content,
 * journal and sign-limit fields from the WorkManageModel extra. When the course list arrives, the
 * entry whose name matches the courseName extra is preselected. Tapping the sign-limit text opens
 * a date-picker dialog that writes a yyyy-MM-dd date back, and dialogIsShow stops a second dialog
 * from opening while one is showing. Submit posts the edited fields, the current time and the
 * sign-limit date to an update URL keyed by the homework id, then toasts the server's message.
 */
package com.wp.lexun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wp.lexun.model.TeacherCourseModel;
import com.wp.lexun.model.WorkManageModel;
import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.DateUtil;
import com.wp.lexun.util.JsonUtil;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class UpdateHomeworkActivity extends FinalActivity {

	@ViewInject(id = R.id.tv_homework_course)
	Spinner spinnerClassName;
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.et_work_content)
	EditText etWorkContent;
	@ViewInject(id = R.id.et_log_content)
	EditText etLogContent;
	@ViewInject(id = R.id.tv_sign_limit)
	TextView tvSignLimit;
	@ViewInject(id = R.id.btn_submit)
	Button btnSubmit;
	/**
	 * Guards against stacking date dialogs; set true in showTime and cleared by confirm, by the
	 * cancel button or when the dialog is cancelled.
	 */
	private Boolean dialogIsShow = false;
	private WorkManageModel workManageModel;
	private String courseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_homework);
		// Only starts the request; the reply is handled in getCourseList's callback, which matches
		// course names against courseName assigned in initView.
		getCourseList();
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// The extras must carry a serializable workmanageModel and a courseName string; the model
		// supplies the field texts and the id used on submit.
		workManageModel = (WorkManageModel) bundle.getSerializable("workmanageModel");
		courseName = bundle.getString("courseName");
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.homework_detail);
		etWorkContent.setText(workManageModel.getContent());
		etLogContent.setText(workManageModel.getJournal());
		// Keeps only the first ten characters, the yyyy-MM-dd part of a longer timestamp, so
		// sign_limit must be at least ten characters long.
		tvSignLimit.setText(workManageModel.getSign_limit().substring(0,10));
		
		tvSignLimit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!dialogIsShow) {
					showTime((TextView) v);
				}

			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id comes from the model loaded in initView, so every submit updates the
				// homework that opened this screen.
				updateHomework(workManageModel.getId());
			}
		});
		
	}

	
	//修改作业
	private void updateHomework(String id){
		// Sends the trimmed content and journal, the current time as yyyy-MM-dd HH:mm:ss under
		// date, and the sign-limit text exactly as displayed.
		RequestParams params = new RequestParams();
		params.put("content", etWorkContent.getText().toString().trim());
		params.put("journal", etLogContent.getText().toString().trim());
		params.put("date",DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date()));
		params.put("sign_limit",tvSignLimit.getText().toString());
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
		Header[] headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this, "http://api.example:8000/APIS/V1/homework/teacher/update/"+id+"/",headers,params, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				CustomToast.showShortText(UpdateHomeworkActivity.this, json.optString("message"));
			}
		});
	}
	
	
	
	/**
	 * Inflates a layout with a DatePicker into a dialog. The negative button, labelled with the
	 * confirm text, runs ConfirmClick to write the picked date into v. The positive button is
	 * labelled cancel and only dismisses.
	 */
	private void showTime(final TextView v) {
		dialogIsShow = true;
		View view = View.inflate(UpdateHomeworkActivity.this, R.layout.time,
				null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datePicker1);
		AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateHomeworkActivity.this)
				.setView(view)
				.setNegativeButton("确定", new ConfirmClick(datePicker, v))
				.setPositiveButton("取消", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogIsShow = false;
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Handles closing the dialog without either button, such as with the back
						// key, so the guard is still released.
						dialogIsShow = false;
					}
				});
		dialog.show();
	}

	/**
	 * 确定的点击事件：把选中的日期（yyyy-MM-dd）写入文本框
	 */
	class ConfirmClick implements AlertDialog.OnClickListener {
		private DatePicker datePicker;
		private TextView editable;

		public ConfirmClick(DatePicker datePicker, TextView editable) {
			this.datePicker = datePicker;
			this.editable = editable;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String result = "";
			String month = "";
			// getMonth is zero-based, hence the +1; months and days below 10 get a leading zero,
			// e.g. month index 2 and day 5 become 03 and 05.
			if (datePicker.getMonth() + 1 >= 10) {
				month = month + (datePicker.getMonth() + 1);
			}else {
				month = "0" + (datePicker.getMonth() + 1);
			}
			String day = "";
			if (datePicker.getDayOfMonth() >= 10) {
				day = day + datePicker.getDayOfMonth();
			}else {
				day = "0" + datePicker.getDayOfMonth();
			}
			dialog.dismiss();
			// The year is written as the picker returns it, with no padding, giving the same
			// yyyy-MM-dd shape that initView shows.
			result = result + datePicker.getYear() + "-" + month + "-"
					+ day;
			this.editable.setText(result);
			dialogIsShow = false;
		}
	}
	
	private void getCourseList(){
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
		Header[] headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this, "http://api.example:8000/APIS/V1/teacher/course/list/",headers, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// The reply must hold a result object whose rows field is a JSON array of courses.
				JSONObject result = (JSONObject) json.opt("result");
				List<TeacherCourseModel> teacherCourseModels = JsonUtil.convertJsonToList(result.optString("rows"),TeacherCourseModel.class);
				List<String> course = new ArrayList<String>();
				int count = teacherCourseModels.size();
				// Stays -1 when no course name matches, and then the spinner keeps its default
				// item; if several names match, the last index wins because later matches
				// overwrite it.
				int selection = -1;
				for (int i = 0;i < count;i++) {
					// Calls equals on courseName, so the courseName extra must be non-null by the
					// time this reply is handled.
					if (courseName.equals(teacherCourseModels.get(i).getName())) {
						selection = i;
					}
					course.add(teacherCourseModels.get(i).getName());
				}
				spinnerClassName.setAdapter(new ArrayAdapter<String>(
						UpdateHomeworkActivity.this, R.layout.test_list_item,
						course));
				// 设置适配器会重置选中项，所以在之后再选中当前课程
				if (selection >= 0) {
					spinnerClassName.setSelection(selection);
				}
				spinnerClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						spinnerClassName.setSelection(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
	}
}
