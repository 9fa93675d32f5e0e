/*
 * Opens a single post on its own list screen: onCreate parses the JSON extra into one row map and
 * hands it to WallAdapter, and the up button goes back to the screen below.
 */
package development.apps.ru.socslimming.app;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import development.apps.vk.ru.Helpers;
import development.apps.vk.ru.WallAdapter;

/**
 * Shows the one post passed as JSON in the extra "item". AppHelper's static fields are left as
 * they are, so the screen below keeps its list.
 */
public class ItemActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the action bar and layout are built with it.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The adapter gets this single map, so the list shows exactly one row.
		WallAdapter adapter = new WallAdapter(this, Helpers.JSONToLinkedHashMap(getIntent().getStringExtra("item")));
		((ListView) findViewById(R.id.lstText)).setAdapter(adapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Every item is reported as handled, but only home does anything.
		return true;
	}
}
