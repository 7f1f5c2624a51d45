/*
 * Hosts four tab fragments in ll_content, one for each bottom button. Each fragment is created the
 * first time its button is clicked, and after that it is only shown or hidden.
 */
package com.wp.lexun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wp.lexun.fragment.AnnouncementFragment;
import com.wp.lexun.fragment.MessageManageFragment;
import com.wp.lexun.fragment.PersonalCenterFragment;
import com.wp.lexun.fragment.WorkManageFragment;
import com.wp.lexunparent.R;

/**
 * 主界面：底部四个按钮切换作业、短信、公告、个人中心；切换时只隐藏，不销毁
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TABS = { R.id.btn_item_one, R.id.btn_item_two, R.id.btn_item_three, R.id.btn_item_four };
	/**
	 * Kept parallel to TABS: slot i holds the fragment for TABS[i], or null until that tab is
	 * first chosen.
	 */
	private final Fragment[] fragments = new Fragment[TABS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		// Choosing the first tab here creates WorkManageFragment when the screen starts.
		onClick(findViewById(R.id.btn_item_one));
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			boolean chosen = TABS[i] == v.getId();
			findViewById(TABS[i]).setSelected(chosen);
			// Example, first click on the third button when only slot 0 exists: slot 0 is hidden,
			// slot 2 is created and added, slots 1 and 3 stay null, and all of this commits in one
			// transaction.
			if (fragments[i] == null && chosen) {
				fragments[i] = newFragment(TABS[i]);
				ft.add(R.id.ll_content, fragments[i]);
			} else if (fragments[i] != null) {
				if (chosen) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
		}
		ft.commit();
	}

	private Fragment newFragment(int tab) {
		switch (tab) {
		case R.id.btn_item_two:
			return new MessageManageFragment();
		case R.id.btn_item_three:
			return new AnnouncementFragment();
		case R.id.btn_item_four:
			return new PersonalCenterFragment();
		default:
			// btn_item_one, and any id not listed above, reaches this default.
			return new WorkManageFragment();
		}
	}
}
