/*
 * Checks the about dialog's vote and share actions and the rules for the rating prompt. It edits
 * the counters in the "apprater" preferences and then calls AppRater.app_launched directly.
 */
package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import development.apps.vk.ru.AppRater;

public class AboutTest extends AppScreens {

	/**
	 * One day in milliseconds, used to move the first launch into the past.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void aboutDialogOffersVoteAndShare() throws Exception {
		MainActivity main = startMain(10);
		clickMenu(main, R.string.about_app);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's custom layout is the first child of its content frame. Its children are the
		// message, the vote button and the share button, in that order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(main.getString(R.string.likethisapp), ((TextView) layout.getChildAt(0)).getText().toString());
		layout.getChildAt(1).performClick();
		assertEquals("market://details?id=development.apps.ru.socslimming.app", shadowOf(main).getNextStartedActivity().getDataString());
		layout.getChildAt(2).performClick();
		// Sharing goes through a chooser, so the share intent sits in the chooser's EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=development.apps.ru.socslimming.app"));
	}

	@Test
	public void afterEnoughLaunchesAndDaysTheAppAsksForARating() throws Exception {
		MainActivity main = startMain(10);
		SharedPreferences prefs = main.getSharedPreferences("apprater", 0);
		// Starting the main screen has already counted one launch.
		assertEquals(1, prefs.getLong("launch_count", 0));
		// A count of 6 plus this call makes 7, and a first launch 4 days back clears the 3-day
		// wait.
		prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		AppRater.app_launched(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=" + AppRater.APP_PNAME, shadowOf(main).getNextStartedActivity().getDataString());
		AppRater.app_launched(main);
		// No newer dialog after rating shows that the dontshowagain flag stops the prompt.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void laterAsksAgainAfterMoreLaunchesAndNoStopsAsking() throws Exception {
		MainActivity main = startMain(10);
		SharedPreferences prefs = main.getSharedPreferences("apprater", 0);
		prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - DAY).commit();
		AppRater.app_launched(main);
		// Seven launches but only one day have passed, so there is no prompt yet.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		AppRater.app_launched(main);
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		// Later resets the count to 0, so the next launch makes it 1, below 7, and the latest
		// dialog stays the same.
		later.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		AppRater.app_launched(main);
		assertSame(later, ShadowAlertDialog.getLatestAlertDialog());

		prefs.edit().putLong("launch_count", 6).commit();
		AppRater.app_launched(main);
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		// A count of 6 again reaches 7, and the old first launch is still over 3 days back, so a
		// new dialog appears.
		assertFalse(no == later);
		no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		prefs.edit().putLong("launch_count", 100).commit();
		AppRater.app_launched(main);
		// After "no", even 101 launches bring no prompt.
		assertSame(no, ShadowAlertDialog.getLatestAlertDialog());
	}
}
