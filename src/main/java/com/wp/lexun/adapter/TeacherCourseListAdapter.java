/*
 * Shows teacher courses as rows, each with a check box and a name, and tracks which course was
 * checked. Each check box listener writes the shared courseId field, which getCourseId hands to
 * the caller. The field holds the id of the most recently checked row, or null when there is none.
 */
package com.wp.lexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wp.lexun.model.TeacherCourseModel;
import com.wp.lexunparent.R;

import java.util.List;

/**
 * @Description:老师课程列表适配器
 */
public class TeacherCourseListAdapter extends BaseAdapter {
	private Context context;
	private List<TeacherCourseModel> dataList;
	/**
	 * Id of the last checked course; it is null until a box is checked, and again after that box
	 * is unchecked.
	 */
	private String courseId;
	
	public TeacherCourseListAdapter(Context context, List<TeacherCourseModel> dataList) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_teacher_course_list, null);
			holder = new ViewHolder();
			holder.cbCourseName = (CheckBox) view.findViewById(R.id.cb_course_name);
			holder.tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The listener is replaced on every bind, so a recycled check box reports the course at
		// its current position.
		holder.cbCourseName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					courseId = dataList.get(position).getId();
				} else if (dataList.get(position).getId().equals(courseId)) {
					courseId = null;
				}
			}
		});
		holder.tvCourseName.setText(dataList.get(position).getName());
		return view;
	}

	static class ViewHolder {
		CheckBox cbCourseName;
		TextView tvCourseName;
	}

	public String getCourseId() {
		return courseId;
	}
	
}
