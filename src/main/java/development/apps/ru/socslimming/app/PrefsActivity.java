/*
 * Settings screen built from the preferences XML, whose multi-select "groups" list is filled at
 * run time from the group map.
 */
package development.apps.ru.socslimming.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import development.apps.vk.ru.AppHelper;
import development.apps.vk.ru.ListPreferenceMultiSelect;

public class PrefsActivity extends SherlockPreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		initializePreferenceList();
		getSupportActionBar().setSubtitle(R.string.action_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void initializePreferenceList()
	{
		// The key must match the one getPages reads; labels and values both come from AppHelper's
		// static map in the same order, so label i pairs with id i.
		ListPreferenceMultiSelect lpPref = (ListPreferenceMultiSelect) this.findPreference("groups");
		lpPref.setEntries(AppHelper.getEntries());
		lpPref.setEntryValues(AppHelper.getEntryValues());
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
