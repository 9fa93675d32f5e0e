/*
 * Counts launches in the "apprater" preferences and asks for a store rating. app_launched raises
 * the count, remembers when the first launch happened, and calls showRateDialog once both limits
 * are met. The dialog's buttons write back to the same preferences, so they decide whether later
 * calls ask again.
 */
package development.apps.vk.ru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, once enough launches and days have passed since the first, asks
 * whether to rate the app: rate and no stop the asking, later asks again after more launches.
 */
public class AppRater {
	public final static String APP_PNAME = "development.apps.ru.socslimming.app";

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) { return; }

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means there has been no first launch yet, so the time of this call starts the
		// wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();

		// With these limits, the 7th counted launch asks if it comes at least 259,200,000 ms after
		// the first. The trailing 1000L makes the product a long.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(context.getString(R.string.likethisapp));
		builder.setPositiveButton(context.getString(R.string.vote_app), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
			}
		});
		builder.setNeutralButton("Позже", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the count is reset and the first launch time is kept, so the day limit
				// stays met and the prompt returns after 7 more launches.
				prefs.edit().putLong("launch_count", 0).commit();
			}
		});
		builder.setNegativeButton("Нет, спасибо", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
	}
}
