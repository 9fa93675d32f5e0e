/*
 * Main screen that lists posts from the chosen groups, loading more on scroll, on pull-to-refresh
 * and from the update item. Group ids and the per-load count come from preferences through
 * AppHelper. onCreate reads them, builds the adapter and list and starts the first load. onResume
 * reads them again, so changes made in settings apply to the next refresh or update. The options
 * menu also opens favorites, settings and the about dialog.
 */
package development.apps.ru.socslimming.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import development.apps.vk.ru.AppHelper;
import development.apps.vk.ru.AppRater;
import development.apps.vk.ru.WallAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MainActivity extends SherlockActivity implements PullToRefreshAttacher.OnRefreshListener
{
	
	
	public static LinkedHashMap<String, String> groups = new LinkedHashMap<String, String>();
	/**
	 * Static and shared, so it survives new instances and is passed to the adapter and to every
	 * load.
	 */
	public final static ArrayList<LinkedHashMap<String, String>> mylist = new ArrayList<LinkedHashMap<String, String>>();
	public static AppHelper app;
	
	public static String[] entryValues, entries;
	public SharedPreferences prefs;
	public static int[] pages;
	public int load;

	WallAdapter adapter;
	ListView entriesList;
	public static uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher refreshAttacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Built before getPrefs, which reads preferences through it; setTheme must also come
		// before super.onCreate.
		app = new AppHelper(this, mylist, PrefsActivity.class, PhotoActivity.class, ItemActivity.class, Constants.setGroups());
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		MainActivity.this.getPrefs();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppRater.app_launched (this);
		getSupportActionBar().setSubtitle (getString (R.string.showingposts));
		adapter = app.setWallAdapter();
		entriesList = app.setEntriesList(adapter);
		refreshAttacher = app.setRefreshAttacher();
		refreshAttacher.addRefreshableView(entriesList, this);
		app.load(pages, load, mylist, adapter, entriesList);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void getPrefs(){
		pages = app.getPages();
		load = app.getLoad();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// FavoritesActivity builds its own helper, which replaces AppHelper's static activity and
		// list; a new one here points them back at this screen and its list, and getPrefs picks up
		// changed settings.
		app = new AppHelper(this, mylist, PrefsActivity.class, PhotoActivity.class, ItemActivity.class, Constants.setGroups());
		getPrefs();
	}
	
	@Override
	public void onRefreshStarted(View view) {
		app.load(pages, load, mylist, adapter, entriesList);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add (getString(R.string.update)).setIcon (R.drawable.av_replay).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add (getString(R.string.favorites)).setIcon(R.drawable.rating_favorite).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add (getString(R.string.action_settings)).setIcon (R.drawable.action_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add (getString(R.string.about_app)).setIcon (R.drawable.action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Listeners are bound by position, so the order of the four add calls fixes each action: 0
        // update, 1 favorites, 2 settings, 3 about.
        menu.getItem(0).setOnMenuItemClickListener (new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                app.load(pages, load, mylist, adapter, entriesList);
                return true;
            }
		});
        menu.getItem(1).setOnMenuItemClickListener (new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent (getApplicationContext(), FavoritesActivity.class);
	            startActivity (i);
				return true;
			}
		});
        menu.getItem(2).setOnMenuItemClickListener (app.showPrefs);
		menu.getItem(3).setOnMenuItemClickListener (app.showInfo);
        return true;

	} 
}
