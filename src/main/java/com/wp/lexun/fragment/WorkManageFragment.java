/*
 * Hosts the parent's screen: it shows the stored real name, loads the parent's students into a
 * spinner, and swaps a child fragment between a homework pane (WorkManage) and an exam pane
 * (ExamManage). Choosing a student writes the public static studentId and courseName and then
 * shows the homework pane; the child fragments read those statics, so they must be set before
 * showDetails runs. onCreateView calls setContentView first because it loads taiConfig and finds
 * the views that getStudentList and initView use. The student request sends the stored access
 * token as a cookie.
 */
package com.wp.lexun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wp.lexun.model.StudentModel;
import com.wp.lexun.util.JsonUtil;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexunparent.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class WorkManageFragment extends Fragment implements View.OnClickListener {

	private TextView tvTitle;
	private TextView welcomeName;
	private Spinner spinnerStudentName;
	private Button btnWorkManage;
	private Button btnExamManage;
	private LinearLayout llWorkManage;
	/**
	 * Static so child fragments can read it; it stays null until a student has been selected.
	 */
	public static String studentId;
	/**
	 * Set to the selected student's name and passed to WorkManage's adapter and to the homework
	 * detail screen.
	 */
	public static String courseName;

	private TAIConfig taiConfig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before getStudentList, which reads taiConfig and fills the spinner found here.
		View view = setContentView(inflater);
		getStudentList();
		initView();
		return view;
	}

	private View setContentView(LayoutInflater inflater) {
		taiConfig = TAPreferenceConfig.getPreferenceConfig(getActivity());
		View view = inflater.inflate(R.layout.fragment_workmanage, null);
		tvTitle = (TextView) view.findViewById(R.id.public_topbar_title);
		welcomeName = (TextView) view.findViewById(R.id.tv_welcome_name);
		spinnerStudentName = (Spinner) view
				.findViewById(R.id.spinner_student_name);
		tvTitle.setText(R.string.work_manage);
		btnWorkManage = (Button) view.findViewById(R.id.btn_work_manage);
		btnWorkManage.setOnClickListener(this);
		btnExamManage = (Button) view.findViewById(R.id.btn_exam_manage);
		btnExamManage.setOnClickListener(this);
		llWorkManage = (LinearLayout) view.findViewById(R.id.ll_work_manage);
		return view;
	}

	private void getStudentList() {
		Header[] header = { new BasicHeader("Cookie", "access_token="
				+ taiConfig.getString("AccessToken", "")) };
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(), "http://school-api.example:8000/APIS/V1/parent/student/list/", header,
				null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject result = (JSONObject) response.opt("result");
						// Final so the selection listener below can index into it by spinner
						// position.
						final List<StudentModel> studentModels = JsonUtil
								.convertJsonToList(result.optString("rows"),
										StudentModel.class);
						List<String> name = new ArrayList<String>();
						for (int i = 0; i < studentModels.size(); i++) {
							name.add(studentModels.get(i).getName());
						}
						// Spinner items are the student names, in the same order as studentModels,
						// so a spinner position maps straight to a student.
						spinnerStudentName.setAdapter(new ArrayAdapter<String>(
								getActivity(), R.layout.test_list_item, name));
						// A Spinner normally reports its first item as selected once it has an
						// adapter, so the first student's homework loads without any tap.
						spinnerStudentName
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Both statics are written before showDetails(1), because
										// the new WorkManage reads them when its view is created.
										courseName = studentModels
												.get(position).getName();
										spinnerStudentName
												.setSelection(position);
										studentId = studentModels
												.get(position).getId();
										// A new selection always resets the pane to homework, even
										// if the exam pane was showing.
										showDetails(1);
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
					}
				});
	}

	private void initView() {
		// Shows the RealName value from preferences, or an empty string if it is not stored.
		welcomeName.setText(taiConfig.getString("RealName", ""));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Highlights the button that was tapped and un-highlights the other, then swaps in the
		// matching pane.
		case R.id.btn_work_manage:
			btnWorkManage.setBackgroundResource(R.drawable.btn_work_manage_on);
			btnExamManage.setBackgroundResource(R.drawable.btn_exam_manage);
			showDetails(1);
			break;
		case R.id.btn_exam_manage:
			btnWorkManage.setBackgroundResource(R.drawable.btn_work_manage);
			btnExamManage.setBackgroundResource(R.drawable.btn_exam_manage_on);
			showDetails(2);
			break;
		}
	}

	/**
	 * 1 puts a new WorkManage in the details container and 2 puts a new ExamManage there; any
	 * other value commits a transaction that changes nothing.
	 */
	private void showDetails(int position) {
		Fragment details = getChildFragmentManager()
				.findFragmentById(R.id.details);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		switch (position) {
		case 1:
			details = new WorkManage();
			ft.replace(R.id.details, details);
			break;
		case 2:
			details = new ExamManage();
			ft.replace(R.id.details, details);
			break;
		}
		// Fades between the old and new panes; a new fragment is built on every call, so the list
		// state is not kept.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
}
