package com.dalbevex.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON: to be written (issue 3/9)
public class XListView extends ListView {
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
	}
}
