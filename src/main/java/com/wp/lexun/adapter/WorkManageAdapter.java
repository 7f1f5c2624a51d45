/*
 * Lists a student's homework entries and lets a parent open or sign each one. getView binds the
 * text fields and registers the adapter itself as the click listener for both row buttons, storing
 * the row position in each button's tag. onClick reads that tag back. The view button opens
 * HomeworkDetailActivity with the course name and the HomeWorkModel. The sign button calls
 * signHomeWork, which posts to the server with the student id and homework id in the path and
 * shows the reply's message as a toast.
 */
package com.wp.lexun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wp.lexun.activity.HomeworkDetailActivity;
import com.wp.lexun.model.HomeWorkModel;
import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * @Description:家庭作业管理适配器
 */
public class WorkManageAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<HomeWorkModel> dataList;
	private String courseName;
	/**
	 * Student id placed in the sign request path; it stays fixed for the adapter's lifetime.
	 */
	private String studentId;
	
	public WorkManageAdapter(Context context, List<HomeWorkModel> dataList, String courseName, String studentId) {
		this.context = context;
		this.dataList = dataList;
		this.courseName = courseName;
		this.studentId = studentId;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_workmanage_list, null);
			holder.workPosition = (TextView) view.findViewById(R.id.tv_position);
			holder.workName = (TextView) view.findViewById(R.id.tv_work_name_value);
			holder.workContent = (TextView) view.findViewById(R.id.tv_work_content_value);
			holder.workLog = (TextView) view.findViewById(R.id.tv_work_log_value);
			holder.date = (TextView) view.findViewById(R.id.tv_work_date_value);
			holder.btnLookover = (Button) view.findViewById(R.id.btn_lookover);
			holder.btnLookoverSign = (Button) view.findViewById(R.id.btn_lookover_sign);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// position is zero based, so adding 1 before concatenating shows 1 for the first row. The
		// string concatenation keeps setText from reading the int as a resource id.
		holder.workPosition.setText(position + 1 + "");
		holder.workName.setText(dataList.get(position).getCourse());
		holder.workContent.setText(dataList.get(position).getContent());
		holder.workLog.setText(dataList.get(position).getJournal());
		holder.date.setText(dataList.get(position).getDate());
		holder.btnLookover.setOnClickListener(this);
		// The tag is set on every bind, so a recycled button reports its current row and not the
		// row it first showed.
		holder.btnLookover.setTag(position);
		holder.btnLookoverSign.setOnClickListener(this);
		holder.btnLookoverSign.setTag(position);
		return view;
	}

	static class ViewHolder {
		TextView workPosition;
		TextView workName;
		TextView workContent;
		TextView workLog;
		TextView date;
		Button btnLookover;
		Button btnLookoverSign;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_lookover://查看
			Bundle bundle = new Bundle();
			bundle.putString("courseName", courseName);
			// The tag is the Integer stored in getView. The HomeWorkModel goes into the bundle as
			// a Serializable under workmanageModel for the detail screen.
			int position = (Integer) view.getTag();
			bundle.putSerializable("workmanageModel", dataList.get(position));
			context.startActivity(new Intent(context, HomeworkDetailActivity.class).putExtras(bundle));
			break;
		case R.id.btn_lookover_sign://签字
			signHomeWork(dataList.get((Integer) view.getTag()).getId());
			break;
		}
	}

	/**
	 * 签字接口
	 * @param homeworkId
	 */
	private void signHomeWork(String homeworkId) {
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(context);
		Header[] headers = new Header[1];
		// The AccessToken preference is sent as an access_token cookie, the only credential on the
		// request.
		headers[0] = new BasicHeader("Cookie", "access_token=" + taiConfig.getString("AccessToken", ""));
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();    
		// Posts with empty params; the path carries studentId and then homeworkId, each followed
		// by a slash.
		client.post(context, "http://school.example:8000/APIS/V1/homework/parent/sign/" + studentId + "/" + homeworkId + "/", 
				 headers, params, null, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onSuccess(JSONObject response) {
	                super.onSuccess(response);
	                // The message field of a successful reply is shown as a short toast.
	                CustomToast.showShortText(context, response.optString("message"));
	            }  
	  
	            @Override  
	            public void onFailure(Throwable e, JSONObject errorResponse) {  
	                super.onFailure(e, errorResponse);
	                CustomToast.showShortText(context, errorResponse.optString("message"));
	            }  
	        });
		
	}
	
	/**
	 * 设置数据源
	 * @param datalist
	 */
	public void setDataList(List<HomeWorkModel> datalist){
		// Swaps only the backing list; the list view redraws after notifyDataSetChanged is called
		// on this adapter.
		this.dataList = datalist;
	}
}
