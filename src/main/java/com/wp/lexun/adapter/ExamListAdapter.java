/*
 * Lists the course scores of one exam, one row per ScoreModel. The exam name and time come from
 * the constructor and are the same on every row, and only the course name and score change by
 * position. Rows are recycled through a Viewholder kept in the view tag.
 */
package com.wp.lexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wp.lexun.model.ScoreModel;
import com.wp.lexunparent.R;

import java.util.List;

public class ExamListAdapter extends BaseAdapter {
	private List<ScoreModel> datalist;
	private LayoutInflater inflater;
	private String examName;
	private String examTime;

	public ExamListAdapter(Context context, List<ScoreModel> datalist,
			String examName, String examTime) {
		super();
		this.datalist = datalist;
		this.inflater = LayoutInflater.from(context);
		this.examName = examName;
		this.examTime = examTime;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.adapter_exam_list, null);
			holder = new Viewholder();
			holder.examName = (TextView) convertView.findViewById(R.id.exam_name);
			holder.examTime = (TextView) convertView.findViewById(R.id.exam_time);
			holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
			holder.courseScore = (TextView) convertView.findViewById(R.id.course_score);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		holder.examName.setText(examName);
		// Shows only the first 10 characters of examTime; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.examTime.setText(examTime.subSequence(0, 10));
		// Appends a full-width colon so the score reads as following the course name.
		holder.courseName.setText(datalist.get(position).getCourse_name()+"：");
		// Concatenating with an empty string turns the score into a String, so the CharSequence
		// overload of setText is used.
		holder.courseScore.setText(datalist.get(position).getScore() + "");

		return convertView;
	}

	static class Viewholder {
		TextView examName;
		TextView examTime;
		TextView courseName;
		TextView courseScore;
	}
}
