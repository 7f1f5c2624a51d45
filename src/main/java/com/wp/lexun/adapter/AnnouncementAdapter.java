/*
 * Feeds a list view with school announcements, one row each, showing the title and the post time.
 * getView inflates a row only when no recycled view is passed in, and caches its two text views in
 * a ViewHolder stored as the view tag, so later calls only rebind the text.
 */
package com.wp.lexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wp.lexun.model.AnnouncementModel;
import com.wp.lexunparent.R;

import java.util.List;

/**
 * @Description:校园公告适配器
 */
public class AnnouncementAdapter extends BaseAdapter {
	private Context context;
	private List<AnnouncementModel> dataList;

	public AnnouncementAdapter(Context context, List<AnnouncementModel> dataList) {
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
					R.layout.adapter_announcement_list, null);
			holder = new ViewHolder();
			holder.announcementTitle = (TextView) view
					.findViewById(R.id.tv_announcement_title);
			holder.announcementTime = (TextView) view
					.findViewById(R.id.tv_announcement_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.announcementTitle.setText(dataList.get(position).getTitle());
		// Keeps the first 10 characters of post_time, which hold year-month-day, and splits them
		// on '-' into three parts that fill the format arguments of announcement_post_time. A
		// post_time shorter than 10 characters throws StringIndexOutOfBoundsException.
		String time[] = dataList.get(position).getPost_time().substring(0, 10)
				.split("-");
		holder.announcementTime.setText(context.getString(R.string.announcement_post_time, time));
		return view;
	}

	static class ViewHolder {
		TextView announcementTitle;
		TextView announcementTime;
	}
}
