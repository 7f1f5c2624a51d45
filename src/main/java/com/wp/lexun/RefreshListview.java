/*
 * Adds pull-to-refresh and paged loading to a ListView. Touch events move the header by changing
 * its top padding and step it through four states. Releasing once the header is fully shown
 * switches to refreshing and calls OnRefreshListener, and the header stays open until the host
 * calls onRefreshComplete. A stop at the footer, or a click on its more view, calls OnLoadListener
 * once. The host then reports the page size through setResultSize and clears the busy flag with
 * onLoadComplete.
 */
package com.wp.lexun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wp.lexun.util.DateUtil;
import com.wp.lexunparent.R;

import java.util.Date;

/**
 * 下拉刷新、上拉（或点击“更多”）加载更多的列表。列表头占第0行，数据行从1开始。
 */
public class RefreshListview extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与列表头露出距离之比 */
	private static final int RATIO = 3;
	/**
	 * Header states: DONE is hidden, PULL is partly shown, RELEASE is fully shown so lifting the
	 * finger refreshes, and REFRESHING is held open until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private View arrow;
	private View refreshing;
	private TextView tip;
	private TextView lastUpdate;
	private int headerHeight;
	private int state = DONE;
	/**
	 * Set only on ACTION_DOWN while the header row is the first visible item, so a drag from the
	 * middle of the list never moves the header.
	 */
	private boolean tracking;
	private float startY;

	private View more;
	private View loading;
	private View loadFull;
	private View noData;
	private boolean loadEnable = true;
	/**
	 * Blocks further loads from the moment a request starts until the host calls onLoadComplete;
	 * setResultSize does not clear it.
	 */
	private boolean isLoading;
	private boolean isLoadFull;
	private int pageSize = 10;
	private int firstVisibleItem;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public RefreshListview(Context context) {
		this(context, null);
	}

	public RefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = header.findViewById(R.id.arrow);
		refreshing = header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// Measuring with zero specs gives the natural height before layout, and a negative top
		// padding of that height hides the header.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 每页条数：一页不满即已加载全部 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
	}

	/** 本次请求返回的条数，决定列表尾显示“更多”“已加载全部”或“暂无数据” */
	public void setResultSize(int resultSize) {
		// Example with pageSize 10: a result of 10 keeps more visible when loading is enabled, 4
		// shows loadFull, and 0 shows only noData.
		isLoadFull = resultSize < pageSize;
		loading.setVisibility(View.GONE);
		more.setVisibility(!isLoadFull && loadEnable ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(isLoadFull && resultSize > 0 ? View.VISIBLE : View.GONE);
		noData.setVisibility(resultSize == 0 ? View.VISIBLE : View.GONE);
	}

	/** 列表从第一页重新开始，可以再加载更多 */
	public void onRefreshComplete() {
		// isLoadFull is left as it is here; the next setResultSize for the new first page decides
		// it.
		state = DONE;
		loadEnable = true;
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				DateUtil.formatDate("yyyy-MM-dd HH:mm", new Date())));
		showHeader(-headerHeight);
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	private void load() {
		// A load is skipped when loading is disabled, a request is already running, the last page
		// has arrived, or no listener is set.
		if (!loadEnable || isLoading || isLoadFull || onLoadListener == null) {
			return;
		}
		isLoading = true;
		more.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		onLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer row, and
		// loading starts when scrolling stops with the footer on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = firstVisibleItem == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && state != REFRESHING) {
				// Finger travel is divided by RATIO before the header height is taken off. With a
				// 60-pixel header, 240 pixels down gives 20 (RELEASE), 90 gives -30 (PULL), and no
				// movement gives -60 (DONE).
				int top = (int) (ev.getY() - startY) / RATIO - headerHeight;
				state = top >= 0 ? RELEASE : top > -headerHeight ? PULL : DONE;
				showHeader(top);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// Without a refresh listener, a release falls to the next branch and the header hides
			// again.
			if (state == RELEASE && onRefreshListener != null) {
				state = REFRESHING;
				showHeader(0);
				onRefreshListener.onRefresh();
			} else if (state != REFRESHING) {
				state = DONE;
				showHeader(-headerHeight);
			}
			break;
		}
		// The event always goes on to ListView, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	private void showHeader(int top) {
		setHeaderTop(top);
		// While refreshing, the progress view replaces the arrow; in every other state the tip
		// reads release or pull.
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tip.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
	}

	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, 0);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
