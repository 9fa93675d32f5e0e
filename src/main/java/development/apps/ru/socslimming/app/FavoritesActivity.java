/*
 * Shows the saved favorite posts from ItemsDataSource in the main list layout, with one action
 * that wipes them all. The data source is opened in onCreate and closed in onDestroy. The
 * AppHelper built at creation supplies the adapter, the row listeners and the dialogs.
 */
package development.apps.ru.socslimming.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import development.apps.vk.ru.AppHelper;
import development.apps.vk.ru.ItemsDataSource;
import development.apps.vk.ru.WallAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class FavoritesActivity extends SherlockActivity {
	public static LinkedHashMap<String, String> groups = new LinkedHashMap<String, String>();
	public final static ArrayList<LinkedHashMap<String, String>> mylist = new ArrayList<LinkedHashMap<String, String>>();
	public static String[] entryValues, entries;
	public SharedPreferences prefs;
	public int load;

	WallAdapter adapter;
	ListView entriesList;
	private AppHelper app;
	private ItemsDataSource datasource;
	public static PullToRefreshAttacher refreshAttacher;
	public static int pages[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built first because the constructor overwrites AppHelper's static activity, list and
		// screen classes, which the adapter and row listeners read later.
		app = new AppHelper(this, mylist, PrefsActivity.class, PhotoActivity.class, ItemActivity.class, Constants.setGroups());
		// The theme is set before super.onCreate so it applies to the inflated layout.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setSubtitle(getString(R.string.favorites));
		datasource = new ItemsDataSource(this);
		datasource.open();
		adapter = app.setFavoritesAdapter(datasource.getAllFavorites());
		entriesList = app.setEntriesList(adapter);
		// Repoints AppHelper's shared static list to the favorites, so tapping or long-pressing
		// row n acts on favorite n and not on the empty list passed to the constructor.
		AppHelper.mylist = datasource.getAllFavorites();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add (getString(R.string.clearfavorites)).setIcon(R.drawable.content_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // This is the only item added, so index 0 is the clear action; after deleting, a new
        // adapter is built from the now empty query and set on the list.
        menu.getItem(0).setOnMenuItemClickListener (new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	datasource.deleteAllFavorites();
            	adapter = app.setFavoritesAdapter(datasource.getAllFavorites());
                entriesList = app.setEntriesList(adapter);
                Toast.makeText(FavoritesActivity.this,getString(R.string.clearedfavorites) ,Toast.LENGTH_LONG).show();
                return true;
            }
		});
		return true;

	} 

	@Override
	protected void onDestroy() {
		datasource.close();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		return true;
	}
}
