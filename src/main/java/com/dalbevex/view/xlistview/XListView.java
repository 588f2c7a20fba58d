/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both driven from
 * onTouchEvent. Moves are scaled by OFFSET_RADIO into the header's layout height or the footer
 * content's bottom margin, and the release decides whether to call the listener. After onRefresh
 * or onLoadMore the listener must call stopRefresh or stopLoadMore, since the busy flags block any
 * second request of the same kind until then.
 */
package com.dalbevex.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

/**
 * A ListView whose header, pulled down past its own height and released, asks the listener to
 * refresh, and whose footer, tapped or pulled up past PULL_LOAD_MORE_DELTA, asks it to load more.
 */
public class XListView extends ListView {
	/**
	 * Footer bottom margin in pixels that a release must pass to load more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Divides finger travel, so the header or footer grows 1 px per 1.8 px of pull.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private IXListViewListener mListener;
	/**
	 * -1 means no last position; the next event then seeds it from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Set once a move has resized the header or footer in this gesture; it turns the release into
	 * a cancel.
	 */
	private boolean mPulled;

	private View mHeaderView, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Full height of the header's content from its layout params; a pull past it arms a refresh.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing;

	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * mFooterAdded keeps setAdapter from adding the footer a second time.
	 */
	private boolean mEnablePullLoad, mPullLoading, mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A list measures a header of height 0 at its full height, so the header's layout sits in
		// a holder that the list measures, and its own height is what a pull changes.
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		LinearLayout holder = new LinearLayout(context);
		holder.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(holder);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// setOnClickListener makes the footer clickable, so this call must come after it for a
		// disabled footer to ignore taps.
		setPullLoadEnable(false);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the rows, the first time an adapter is set.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
		// Resets the footer to its idle look: hint shown, progress hidden.
		setFooterState(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Clearing mPullRefreshing first lets setHeaderHeight update the hint and arrow again while
	 * collapsing to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderHeight(0);
		}
	}

	/**
	 * Without this call startLoadMore refuses every later request.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a release mLastY is -1; if the next event is not a DOWN, seeding it here makes
		// that event's delta 0 rather than a jump measured from -1.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header pull only when row 0 is first visible and either the header is already open,
			// so an upward move can shrink it, or the finger moves down; 90 px down adds 90 / 1.8
			// = 50 px of header.
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				// Keeps the header at the top while it grows instead of letting the list scroll
				// away from it.
				setSelection(0);
				mPulled = true;
				// Consuming the move keeps ListView from also scrolling.
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// An upward move has a negative delta, so subtracting grows the margin: 90 px up
				// adds 50 px.
				setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
				mPulled = true;
				return true;
			}
			break;
		// Every other action, UP and CANCEL among them, ends the pull.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && headerHeight() > 0) {
				// Refreshes at most once until stopRefresh, only with a listener, and only when
				// the header was pulled taller than its content: with mHeaderHeight 60, a release
				// at 61 refreshes and at 60 snaps back.
				if (!mPullRefreshing && headerHeight() > mHeaderHeight && mListener != null) {
					mPullRefreshing = true;
					setHeaderState(true);
					mListener.onRefresh();
				}
				// A refresh keeps the whole header in view until stopRefresh.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// Past 50 px the footer asks to load, with startLoadMore's own checks; the margin is
			// then cleared in every case.
			if (footerMargin() > PULL_LOAD_MORE_DELTA)
				startLoadMore();
			setFooterMargin(0);
			// A pull ends as no tap on the row under the finger.
			if (mPulled)
				ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		}
		// DOWN and the release still reach ListView for its own scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * Shared by the footer tap and the pull release, so both obey the same enable, busy and
	 * listener checks.
	 */
	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			setFooterState(true);
			mListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0: an upward move larger than the open header closes it instead of going
		// negative.
		height = Math.max(height, 0);
		mHeaderView.getLayoutParams().height = height;
		// Changing the params alone does not re-measure the view; requestLayout makes the new
		// height show.
		mHeaderView.requestLayout();
		// While refreshing the header keeps its loading hint; otherwise the arrow turns 180 and
		// the hint changes once the height passes the content's.
		if (!mPullRefreshing) {
			boolean ready = height > mHeaderHeight;
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			mHeaderArrow.setRotation(ready ? 180 : 0);
		}
	}

	private void setHeaderState(boolean refreshing) {
		mHeaderArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private int footerMargin() {
		// The cast needs the content's parent in the footer layout to give it LinearLayout params.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		// With loading off the margin stays as it is, so a pull never arms a load.
		if (!mEnablePullLoad)
			return;
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
		if (!mPullLoading)
			mFooterHint.setText(margin > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
	}

	private void setFooterState(boolean loading) {
		// Loading shows the progress and hides the hint, whose INVISIBLE still keeps its space;
		// idle brings back the normal hint text.
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}
}
