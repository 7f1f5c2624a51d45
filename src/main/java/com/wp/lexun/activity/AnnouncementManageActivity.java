/*
 * Shows one notice: the id comes from the noticeid extra, a GET with the access token cookie
 * fetches it, and the success callback fills in the title, post time and content.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexunparent.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 公告详情
 */
public class AnnouncementManageActivity extends FinalActivity {
	@ViewInject(id = R.id.public_topbar_title)
	TextView topbarTitle;
	@ViewInject(click = "btnClick", id = R.id.public_topbar_left_button)
	ImageView btnBack;
	@ViewInject(id = R.id.tv_announcement_manage_title)
	TextView tvTitle;
	@ViewInject(id = R.id.tv_announcement_manage_posttime)
	TextView tvPostTime;
	@ViewInject(id = R.id.tv_announcement_manage_content)
	TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcementmanage);
		btnBack.setVisibility(View.VISIBLE);
		topbarTitle.setText(R.string.announcement_manage);
		// The starting intent must carry extras that include noticeid.
		getNotice(getIntent().getExtras().getString("noticeid"));
	}

	public void btnClick(View v) {
		// Only the back button is wired to this handler, so any click closes the screen.
		finish();
	}

	private void getNotice(String id) {
		TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(this);
		Header[] headers = new Header[]{new BasicHeader("Cookie","access_token="+taiConfig.getString("AccessToken", ""))};
		AsyncHttpClient client = new AsyncHttpClient();
		// The notice id becomes a path segment that ends with a slash.
		client.get(this, "http://school-api.example:8000/APIS/V1/notice/" + id + "/", headers, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// optString turns a missing key into an empty string, so that view is just left
				// blank.
				JSONObject result = (JSONObject) json.opt("result");
				tvTitle.setText(result.optString("title"));
				tvPostTime.setText(result.optString("post_time"));
				tvContent.setText(result.optString("content"));
			}
		});
	}
}
