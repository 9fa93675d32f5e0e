// Small working replacement for the pull-to-refresh library (the version served has another API):
// a pull down on a refreshable list that shows its first row starts the listener's refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class PullToRefreshAttacher {

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	private final float threshold;
	private boolean refreshing;
	private float startY = -1;

	protected PullToRefreshAttacher(Activity activity) {
		threshold = 48 * activity.getResources().getDisplayMetrics().density;
	}

	public void addRefreshableView(final View view, final OnRefreshListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startY = atTop(v) ? event.getY() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && startY >= 0 && !refreshing
						&& event.getY() - startY > threshold) {
					startY = -1;
					setRefreshing(true);
					listener.onRefreshStarted(view);
				}
				return false;
			}
		});
	}

	private static boolean atTop(View v) {
		if (!(v instanceof AbsListView)) return true;
		AbsListView list = (AbsListView) v;
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
