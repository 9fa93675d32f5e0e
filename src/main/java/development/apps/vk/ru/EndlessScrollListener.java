package development.apps.vk.ru;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	int visibleThreshold = 7;
	// The number of pages loaded so far
	int currentPage = 0;
	// The total number of items in the dataset after the last load
	int previousTotal = 0;
	// True if we are still waiting for the last set of data to load.
	boolean loading = true;
	
	public Context context;

	int[] pages;
	int load;
	ArrayList<LinkedHashMap<String, String>> mylist;
	WallAdapter adapter;
	ListView LISTVIEW;

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	/**
	 * This constructor leaves visibleThreshold at 7. Each load passes the number of pages loaded so
	 * far times load as its offset, since rows left out of a page or taken from other groups do not
	 * count towards one group's offset.
	 */
	public EndlessScrollListener(Context context, int[] pages, int load, ArrayList<LinkedHashMap<String, String>> mylist, 
										WallAdapter adapter, ListView LISTVIEW) {
		this.context = context;
		this.pages = pages;
		this.load = load;
		this.mylist = mylist;
		this.adapter = adapter;
		this.LISTVIEW = LISTVIEW;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// loading starts true, so it is cleared only once the list holds more items than at the
		// last load. While offline, or if a load adds nothing, no further load is requested.
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}
		// For example, with 20 items, 8 visible and a threshold of 7, 12 <= first + 7, so loading
		// begins once the first visible item reaches 5.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// load the next page in a background task
			loading = true;
			if (Helpers.isOnline(context)) {
				new LoadWall(pages, currentPage * load, load, false, context, mylist, adapter, LISTVIEW).execute();
			} else {
				Toast.makeText(context, context.getString(R.string.checkconnection), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
