/*
 * Covers the long-press dialog of a post row, adding and removing favorites, the favorites screen,
 * and the up button of every inner screen. The tests use the first page, whose ids run from 123
 * down to 114.
 */
package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ListView;

import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppScreens {

	static AlertDialog longPress(Activity activity, int position) {
		ListView list = list(activity);
		// The long-click listener is called directly, with no view and the position as the id, so
		// the dialog opens without a touch gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void choose(Activity activity, int position, int item) throws InterruptedException {
		// clickOnItem picks a dialog list entry by index, and idle then lets its handler and any
		// toast run.
		shadowOf(longPress(activity, position)).clickOnItem(item);
		idle();
	}

	@Test
	public void theFavoritesItemAddsThePostAndThenRemovesIt() throws Exception {
		MainActivity main = startMain(10);
		// Entry 0 toggles the post: the first press adds it and the second removes it.
		choose(main, 0, 0);
		assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
		choose(main, 0, 0);
		assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
		// Row 1 is stored, so the favorites screen opened next holds exactly one post.
		choose(main, 1, 0);
		clickMenu(main, R.string.favorites);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the menu started, because Robolectric only records
		// the start.
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
		assertEquals(1, list(favorites).getAdapter().getCount());
	}

	@Test
	public void longPressShowsThePostsFactsAndActions() throws Exception {
		MainActivity main = startMain(10);
		AlertDialog dialog = longPress(main, 0);
		// Entry 1 is the post's time, given as epoch seconds 1701796218 and written here in
		// milliseconds. It is formatted relative to now, so it is compared with PrettyTime's own
		// output. Entry 2 is the like count.
		assertEquals(new PrettyTime().format(new Date(1701796218000L)), dialog.getListView().getAdapter().getItem(1));
		assertEquals("Лайки: 37", dialog.getListView().getAdapter().getItem(2));
		// Entries 5 to 8 open the post's wall address, share the text and address through a
		// chooser, copy the address, and copy the text.
		choose(main, 0, 5);
		assertEquals("http://vk.com/wall-39728801_123", shadowOf(main).getNextStartedActivity().getDataString());
		choose(main, 0, 6);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Так выглядит правильная техника планки. http://vk.com/wall-39728801_123", share.getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		choose(main, 0, 7);
		assertEquals("http://vk.com/wall-39728801_123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Ссылка скопирована", ShadowToast.getTextOfLatestToast());
		choose(main, 0, 8);
		assertEquals("Так выглядит правильная техника планки.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Текст скопирован", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holdingARowOpensItsDialogAndNotThePost() throws Exception {
		MainActivity main = startMain(10);
		ListView list = list(main);
		View title = list.getChildAt(0).findViewById(R.id.groupTitle);
		// The touch point is the title's centre in list coordinates: the row's top plus the
		// title's top inside the row.
		float x = title.getWidth() / 2f, y = list.getChildAt(0).getTop() + title.getTop() + title.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The tap is seen first, then the long press is timed from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		// Releasing after the long press must leave the dialog showing and start no activity, so
		// the held row is not also opened as a click.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void favoritesScreenListsOpensAndClearsTheStoredPosts() throws Exception {
		MainActivity main = startMain(10);
		// Rows 3 and 4 hold ids 120 and 119.
		choose(main, 3, 0);
		choose(main, 4, 0);
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = list(favorites);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second post stored, id 119, so the screen lists favorites in the order
		// they were added.
		list.performItemClick(null, 1, 1);
		Intent item = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("119", new JSONObject(item.getStringExtra("item")).getString("id"));

		choose(favorites, 1, 0);
		assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());

		// Clearing empties the list on screen and shows its own toast.
		clickMenu(favorites, R.string.clearfavorites);
		assertEquals("Избранное очищено", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(favorites).getAdapter().getCount());
	}

	@Test
	public void upButtonReturnsFromEveryInnerScreen() throws Exception {
		startMain(10);
		Class<?>[] screens = { FavoritesActivity.class, PrefsActivity.class, ItemActivity.class, PhotoActivity.class };
		for (Class<?> screen : screens) {
			// Both extras are set so that one intent serves all four screens: ItemActivity gets a
			// post JSON and PhotoActivity gets a URL.
			Intent intent = new Intent().putExtra("item", "{}").putExtra("src_big", "http://cs.vk.me/p_75.png");
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
			// A menu item with the home id is what the up button delivers, and every screen must
			// be finishing afterwards.
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}
}
