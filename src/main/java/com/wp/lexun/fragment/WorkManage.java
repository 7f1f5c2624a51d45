/*
 * Shows a paged list of homework entries for the student chosen in WorkManageFragment, six entries
 * per page. onCreateView sets up the refresh list, starts the first request and attaches an
 * adapter over homeworkModels. onRefresh resets pagenumber to 1 and onLoad advances it; both then
 * call getHomeworkList. Its response handler uses pagenumber to decide whether to replace the list
 * (page 1) or append to it. The student id and course name come from WorkManageFragment's static
 * fields, so those must be set before this fragment is created.
 */
package com.wp.lexun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.wp.lexun.RefreshListview;
import com.wp.lexun.activity.HomeworkDetailActivity;
import com.wp.lexun.adapter.WorkManageAdapter;
import com.wp.lexun.model.HomeWorkModel;
import com.wp.lexun.model.WorkManageModel;
import com.wp.lexun.util.CustomToast;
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

public class WorkManage extends Fragment implements AdapterView.OnItemClickListener,
		RefreshListview.OnRefreshListener, RefreshListview.OnLoadListener {

	private RefreshListview workManageListView;
	private WorkManageAdapter workManageAdapter;
	/**
	 * One-based page index sent in the request path; page 1 means a full refresh, and any higher
	 * value means an append.
	 */
	private int pagenumber = 1;
	/**
	 * The adapter holds this same list, so the handlers change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<HomeWorkModel> homeworkModels = new ArrayList<HomeWorkModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homework, null);
		workManageListView = (RefreshListview) view
				.findViewById(R.id.lv_work_manage);
		workManageListView.setOnItemClickListener(this);
		// Kept equal to the "/6/" page-size segment in the request path.
		workManageListView.setPageSize(6);
		workManageListView.setOnRefreshListener(this);
		workManageListView.setOnLoadListener(this);
		getHomeworkList();
		// Created only once per fragment instance, so a recreated view reuses the existing adapter
		// and the rows already loaded.
		if (workManageAdapter == null) {
			workManageAdapter = new WorkManageAdapter(getActivity(),
					homeworkModels, WorkManageFragment.courseName,
					WorkManageFragment.studentId);
		}
		workManageListView.setAdapter(workManageAdapter);
		return view;
	}

	private void getHomeworkList() {
		TAIConfig taiConfig = TAPreferenceConfig
				.getPreferenceConfig(getActivity());
		// The stored access token is sent as a cookie; an empty token is sent if none is stored.
		Header header[] = { new BasicHeader("Cookie", "access_token="
				+ taiConfig.getString("AccessToken", "")) };
		AsyncHttpClient client = new AsyncHttpClient();
		// Path is student id, page size, then page; for example, page 2 requests
		// ".../<studentId>/6/2/".
		client.get(getActivity(),
				"http://school-api.example:8000/APIS/V1/homework/sign/list/paginator/"
						+ WorkManageFragment.studentId + "/6/" + pagenumber
						+ "/", header, null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject result = (JSONObject) response.opt("result");
						// A page 1 response ends the pull-to-refresh and drops old rows before
						// adding the new ones; later pages only end the load-more state.
						if (pagenumber == 1) {
							workManageListView.onRefreshComplete();
							homeworkModels.clear();
						} else {
							workManageListView.onLoadComplete();
						}
						List<HomeWorkModel> list = JsonUtil.convertJsonToList(
								result.optString("rows"), HomeWorkModel.class);
						if (list != null) {
							homeworkModels.addAll(list);
							// Reports how many rows this page returned, so the list view can
							// compare it with the page size of 6.
							workManageListView.setResultSize(list.size());
						} else {
							workManageListView.setResultSize(0);
						}
						workManageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						CustomToast.showShortText(getActivity(),
								R.string.network_error);
						workManageListView.setResultSize(0);
						if (pagenumber == 1) {
							workManageListView.onRefreshComplete();
							homeworkModels.clear();
						} else {
							// Undoes onLoad's increment so the next load asks for the same page
							// again; for example, if page 3 fails, pagenumber goes back to 2 and
							// the next load retries 3.
							pagenumber--;
							workManageListView.onLoadComplete();
						}
						workManageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						CustomToast.showShortText(getActivity(),
								R.string.network_error);
						workManageListView.setResultSize(0);
						if (pagenumber == 1) {
							workManageListView.onRefreshComplete();
							homeworkModels.clear();
						} else {
							pagenumber--;
							workManageListView.onLoadComplete();
						}
						workManageAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks when no data is loaded or the position is past the end of the list.
		if (homeworkModels == null || homeworkModels.isEmpty()
				|| position > homeworkModels.size())
			return;
		Bundle bundle = new Bundle();
		bundle.putString("courseName", WorkManageFragment.courseName);
		bundle.putSerializable(
				"workmanageModel",
				(WorkManageModel) parent.getAdapter().getItem(position));
		startActivity(new Intent(getActivity(), HomeworkDetailActivity.class)
				.putExtras(bundle));
	}

	@Override
	public void onLoad() {
		// Moves to the next page; the failure handlers step it back if the request fails.
		pagenumber += 1;
		getHomeworkList();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the success handler clear the list before filling it.
		pagenumber = 1;
		getHomeworkList();
	}
}
