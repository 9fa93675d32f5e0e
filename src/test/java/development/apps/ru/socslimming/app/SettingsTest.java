package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import development.apps.vk.ru.AppHelper;
import development.apps.vk.ru.Helpers;
import development.apps.vk.ru.WallComparator;

public class SettingsTest extends AppScreens {

	static AlertDialog openGroups(PrefsActivity prefs) throws InterruptedException {
		ListView list = prefs.getListView();
		list.performItemClick(null, 0, 0);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void twoGroupsChosenInSettingsShowOnTheNextUpdate() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> MainActivity.mylist.size() == 10);
		clickMenu(main, R.string.action_settings);
		controller.pause();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
		AlertDialog dialog = openGroups(prefs);
		shadowOf(dialog).clickOnItem(0);
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("39728801OV=I=XseparatorX=I=VO28627911", stored.getString("groups", null));
		ListView checked = openGroups(prefs).getListView();
		assertTrue(checked.isItemChecked(0) && checked.isItemChecked(1) && !checked.isItemChecked(2));
		stored.edit().putString("load", "5").putString("fontsize", "18").commit();

		controller.resume();
		clickMenu(main, R.string.update);
		// The short rows can bring the end near at once, so the next page may follow.
		waitFor(() -> MainActivity.mylist.size() >= 10);
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			groups.add(MainActivity.mylist.get(i).get("group"));
			assertTrue(i == 0 || Long.valueOf(MainActivity.mylist.get(i - 1).get("date")) > Long.valueOf(MainActivity.mylist.get(i).get("date")));
		}
		assertEquals(5, groups.stream().filter("40 КГ"::equals).count());
		TextView text = (TextView) list(main).getAdapter().getView(0, null, list(main)).findViewById(R.id.text);
		assertEquals(18f, text.getTextSize(), 0.01f);
	}

	@Test
	public void storedGroupsQualityAndDatesAreRead() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AppHelper app = new AppHelper(activity, new ArrayList<LinkedHashMap<String, String>>(), null, null, null, Constants.setGroups());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertArrayEquals(new int[] { 39728801 }, app.getPages());
		prefs.edit().putString("groups", "").commit();
		assertArrayEquals(new int[] { 39728801 }, app.getPages());
		prefs.edit().putString("groups", "51080434OV=I=XseparatorX=I=VO44497796").commit();
		assertArrayEquals(new int[] { 51080434, 44497796 }, app.getPages());

		assertEquals("photo_604", Helpers.getQuality(activity));
		prefs.edit().putString("quality", "1").commit();
		assertEquals("photo_75", Helpers.getQuality(activity));
		prefs.edit().putString("quality", "2").commit();
		assertEquals("photo_130", Helpers.getQuality(activity));

		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		for (String date : new String[] { "9", "100", "10" }) {
			LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
			row.put("date", date);
			rows.add(row);
		}
		rows.sort(new WallComparator("date"));
		assertEquals(Arrays.asList("100", "10", "9"), Arrays.asList(rows.get(0).get("date"), rows.get(1).get("date"), rows.get(2).get("date")));
	}
}
