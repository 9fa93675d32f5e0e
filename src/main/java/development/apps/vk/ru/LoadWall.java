/*
 * Loads one page of posts from each group in OWNER_ID and merges them into the list behind
 * ADAPTER. onPreExecute shows progress and clears the list on a refresh. doInBackground fetches
 * each group and publishes every parsed response, onProgressUpdate merges it on the UI thread, and
 * onPostExecute redraws the list. The context must be an Activity, because the constructor casts
 * it.
 */
package development.apps.vk.ru;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LoadWall extends AsyncTask<Void, JSONObject, Void> {

	public ArrayList<String> LINKS = new ArrayList<String>();
	public int[] OWNER_ID;
	public int OFFSET;
	public int COUNT;
	public boolean REFRESH;
	public Context context;
	public ArrayList<LinkedHashMap<String, String>> LIST;
	public WallAdapter ADAPTER;
	public ListView LISTVIEW;
	JSONObject obj;
	public Activity activity;
	
	public LoadWall(int[] owner_id, int offset, int count, boolean refresh, final Context context, 
						ArrayList<LinkedHashMap<String, String>> list, final WallAdapter adapter, final ListView listView) {
		this.OWNER_ID = owner_id;
		this.OFFSET = offset;
		this.COUNT = count;
		this.REFRESH = refresh;
		this.context = context;
		this.LIST = list;
		this.ADAPTER = adapter;
		this.LISTVIEW = listView;
		this.activity = (Activity)context;
	}
	
	@Override
	protected void onPreExecute() {
		activity.setProgressBarIndeterminateVisibility(true);
		activity.setProgressBarVisibility(true);
		// clear on refresh
		if (REFRESH) {
			LIST.clear();
			LISTVIEW.requestLayout();
			ADAPTER.notifyDataSetChanged();
		}
		AppHelper.refreshAttacher.setRefreshing(true);
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		for (int i = 0; i <= OWNER_ID.length - 1; i++) {
			// Each id is sent with a leading minus sign, e.g. 42 becomes owner_id=-42, and every
			// group shares the same offset and count.
			LINKS.add("http://api.vk.com/method/wall.get?v=5.2&owner_id=-" + OWNER_ID[i] + "&offset=" + OFFSET + "&count=" + COUNT + "&filter=owner&extended=1");
			obj = Helpers.getJson(LINKS.get(i));
			if (obj != null) {
				publishProgress(obj);
			}
		}
		return null;
    }
    
    @Override
    protected void onProgressUpdate(JSONObject... progress) {
    	// Merging here keeps all changes to LIST on the UI thread; the adapter is notified once,
    	// in onPostExecute.
    	Helpers.refreshListView(progress[0], LIST);
	}

    @Override
    protected void onPostExecute(Void result) {
    	
    	// obj holds only the last group's response, so this toast appears when that last fetch
    	// fails, even if earlier groups loaded.
    	if (obj == null) {
    		Toast.makeText(context, context.getString(R.string.loadfailed), Toast.LENGTH_LONG).show();
    	}
    	
		ADAPTER.notifyDataSetChanged();
    	
		activity.setProgressBarIndeterminateVisibility(false);
		activity.setProgressBarVisibility(false);
		AppHelper.refreshAttacher.setRefreshComplete();
    	super.onPostExecute(result);
	}
}
