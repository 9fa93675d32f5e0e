/*
 * Checks how the main wall list loads: the first page, paging on scroll, filtering reposts without
 * duplicates, reloading by menu and by pull, and the messages shown when offline or when loading
 * fails.
 */
package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppScreens {

	@Test
	public void startShowsTheFirstGroupsNewestPosts() throws Exception {
		MainActivity activity = startMain(10);
		// Rows are newest first, and ids 123 through 114 make up the first page of 10.
		assertEquals("123", MainActivity.mylist.get(0).get("id"));
		assertEquals("114", MainActivity.mylist.get(9).get("id"));
		View row = list(activity).getAdapter().getView(1, null, list(activity));
		TextView group = (TextView) row.findViewById(R.id.groupTitle);
		// Row 1 shows its group title in bold above the post text.
		assertEquals("9o-6o-9o", group.getText().toString());
		assertTrue(group.getTypeface().isBold());
		TextView text = (TextView) row.findViewById(R.id.text);
		assertEquals("Смотрите новую тренировку для пресса на видео.", text.getText().toString());
		assertEquals(14f, text.getTextSize(), 0.01f);
	}

	@Test
	public void scrollingNearTheEndLoadsTheNextPage() throws Exception {
		MainActivity activity = startMain(10);
		// Selecting the last row of the first page loads the next ten, ids 113 to 104.
		scrollToEnd(activity);
		assertEquals("113", MainActivity.mylist.get(10).get("id"));
		assertEquals("104", MainActivity.mylist.get(19).get("id"));
	}

	@Test
	public void repostsLeftOutOfAPageShowNoPostTwice() throws Exception {
		// The third group's newest ten entries hold two reposts, so its first page shows eight rows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("groups", "51080434").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each poll selects the current last row again, so the end of every page triggers the next
		// load until at least 21 rows are in.
		waitFor(() -> {
			list(activity).setSelection(MainActivity.mylist.size() - 1);
			return MainActivity.mylist.size() >= 21;
		});
		Set<String> ids = new HashSet<String>();
		for (LinkedHashMap<String, String> row : MainActivity.mylist) {
			ids.add(row.get("id"));
		}
		assertEquals(21, MainActivity.mylist.size());
		// 21 rows with 21 distinct ids show that reposts left out of one page do not reappear on
		// the next.
		assertEquals(21, ids.size());
	}

	@Test
	public void updateLoadsTheListAgain() throws Exception {
		MainActivity activity = startMain(10);
		scrollToEnd(activity);
		clickMenu(activity, R.string.update);
		// After paging to 20 rows, update leaves exactly the first page again, starting at id 123.
		waitFor(() -> MainActivity.mylist.size() == 10);
		assertEquals("123", MainActivity.mylist.get(0).get("id"));
	}

	@Test
	public void pullingTheListDownLoadsItAgain() throws Exception {
		MainActivity activity = startMain(10);
		scrollToEnd(activity);
		ListView list = list(activity);
		// Back at the top, a downward drag of 280 pixels, from y 20 to y 300 over 200 ms, makes
		// the pull gesture.
		list.setSelection(0);
		idle();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor(() -> MainActivity.mylist.size() == 10);
		assertEquals("123", MainActivity.mylist.get(0).get("id"));
	}

	@Test
	public void offlineTheAppSaysSoAndLoadsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// mylist is static, so rows left by an earlier test are cleared to make the empty count
		// meaningful.
		MainActivity.mylist.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals("Проверьте подключение к интернету", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivity.mylist.size());
	}

	@Test
	public void aFailingServerGivesLoadFailed() throws Exception {
		// With the vk.data property pointed at a missing directory the loads fail. The property is
		// cleared in finally so later tests load normally.
		System.setProperty("vk.data", "target/no-such-data");
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> "Не удалось загрузить записи".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("vk.data");
		}
		assertEquals(0, MainActivity.mylist.size());
	}

	static void scrollToEnd(MainActivity activity) throws InterruptedException {
		// Row 9 is the last row of the first page, and selecting it loads the second page of 10.
		list(activity).setSelection(9);
		waitFor(() -> MainActivity.mylist.size() == 20);
	}
}
