package com.wp.lexun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wp.lexun.fragment.AnnouncementFragment;
import com.wp.lexun.fragment.MessageManageFragment;
import com.wp.lexun.fragment.PersonalCenterFragment;
import com.wp.lexun.fragment.WorkManageFragment;
import com.wp.lexunparent.R;

/**
 * 主界面：底部四个按钮切换作业、短信、公告、个人中心
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TABS = { R.id.btn_item_one, R.id.btn_item_two, R.id.btn_item_three, R.id.btn_item_four };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		onClick(findViewById(R.id.btn_item_one));
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.btn_item_two:
			fragment = new MessageManageFragment();
			break;
		case R.id.btn_item_three:
			fragment = new AnnouncementFragment();
			break;
		case R.id.btn_item_four:
			fragment = new PersonalCenterFragment();
			break;
		default:
			fragment = new WorkManageFragment();
			break;
		}
		for (int tab : TABS) {
			findViewById(tab).setSelected(tab == v.getId());
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commit();
	}
}
