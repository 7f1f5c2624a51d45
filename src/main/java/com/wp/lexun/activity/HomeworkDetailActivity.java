/*
 * Shows one homework entry taken from the intent extras, a serialized WorkManageModel under
 * workmanageModel plus the course name. The submit button opens the edit screen with the same
 * extras.
 */
package com.wp.lexun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wp.lexun.model.WorkManageModel;
import com.wp.lexunparent.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 作业详情
 */
public class HomeworkDetailActivity extends FinalActivity {
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(click = "btnClick", id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.tv_homework_course)
	TextView tvCourse;
	@ViewInject(id = R.id.tv_work_content_value)
	TextView tvContent;
	@ViewInject(id = R.id.tv_work_log_value)
	TextView tvJournal;
	@ViewInject(id = R.id.tv_work_date_value)
	TextView tvDate;
	@ViewInject(id = R.id.tv_sign_limit)
	TextView tvSignLimit;
	@ViewInject(click = "btnClick", id = R.id.btn_submit)
	Button btnModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeworkdetail);
		Bundle bundle = getIntent().getExtras();
		// There is no null check, so the starting intent must carry this key.
		WorkManageModel workManageModel = (WorkManageModel) bundle.getSerializable("workmanageModel");
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.homework_detail);
		tvCourse.setText(bundle.getString("courseName"));
		tvContent.setText(workManageModel.getContent());
		tvJournal.setText(workManageModel.getJournal());
		tvDate.setText(workManageModel.getDate());
		tvSignLimit.setText(workManageModel.getSign_limit());
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.public_topbar_left_button:
			finish();
			break;
		case R.id.btn_submit:
			// The whole extras bundle is passed on, so the next screen gets the same model and
			// course name.
			startActivity(new Intent(this, UpdateHomeworkActivity.class).putExtras(getIntent().getExtras()));
			break;
		default:
			break;
		}
	}
}
