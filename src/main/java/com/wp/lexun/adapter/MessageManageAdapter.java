/*
 * Binds internal message records to list rows: sender, receiver and student names, content, reply
 * status and post time. Row views are inflated once and then reused through a ViewHolder held in
 * the view tag. The names are read through the nested sender, receiver and student objects on each
 * MessageManageModel.
 */
package com.wp.lexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wp.lexun.model.MessageManageModel;
import com.wp.lexunparent.R;

import java.util.List;

/**
 * @Description:内部短信管理适配器
 */
public class MessageManageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageManageModel> dataList;

	public MessageManageAdapter(Context context, List<MessageManageModel> dataList) {
		this.context = context;
		this.dataList = dataList;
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
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_messagemanage_list, null);
			holder = new ViewHolder();
			holder.sender = (TextView) view.findViewById(R.id.tv_sender_name);
			holder.receive = (TextView) view.findViewById(R.id.tv_receive_name);
			holder.studentName = (TextView) view.findViewById(R.id.tv_student_name_value);
			holder.content = (TextView) view.findViewById(R.id.tv_message_content_value);
			holder.status = (TextView) view.findViewById(R.id.tv_message_status_value);
			holder.date = (TextView) view.findViewById(R.id.tv_message_date_value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.sender.setText(dataList.get(position).getSender().getName());
		holder.receive.setText(dataList.get(position).getReceiver().getName());
		holder.studentName.setText(dataList.get(position).getStudent()
				.getName());
		holder.content.setText(dataList.get(position).getContent());
		// Status codes map to text: "2" is not replied and "1" is replied. Putting the constant
		// first in equals keeps a null status from throwing and sends it to the empty branch.
		String status = dataList.get(position).getStatus();
		if("2".equals(status)){//未回复
			holder.status.setText(R.string.not_reply);
		} else if("1".equals(status)){
			holder.status.setText(R.string.replyed);
		} else {
			// Clearing is needed because a recycled row would otherwise keep the status text of
			// the message it showed before.
			holder.status.setText("");
		}
		
		// The post time is shown exactly as stored, with no trimming.
		holder.date.setText(dataList.get(position).getPost_time());
		return view;
	}

	static class ViewHolder {
		TextView sender;
		TextView receive;
		TextView studentName;
		TextView content;
		TextView status;
		TextView date;
	}
}
