/*
 * Base class for the screen tests. It starts VkServer once per test class and provides helpers
 * that advance the main looper while real background threads run. Other helpers start MainActivity
 * and wait on its shared static row list, find the list view, and press options menu items.
 */
package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vkstub.VkServer;

/**
 * Runs the app's screens under Robolectric against the VK stand-in, which serves 23 posts a group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppScreens {

	@BeforeClass
	public static void startServer() {
		VkServer.start();
	}

	/** Runs the main looper, while background tasks run, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 300 rounds of 50 ms of looper time plus 20 ms of real sleep, at least 6 s of
		// sleeping, before the final assertion fails the test.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
		}
		assertTrue(done.getAsBoolean());
		// Five more rounds let work triggered by the newly loaded data finish before the caller
		// asserts.
		for (int i = 0; i < 5; i++) {
			idle();
		}
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The real sleep lets background threads make progress, since idleFor only moves the
		// looper's virtual clock.
		Thread.sleep(20);
	}

	/** Starts the app as its launcher does and waits for the first load of rows rows. */
	static MainActivity startMain(final int rows) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.mylist.size() == rows);
		return activity;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lstText);
	}

	/** Clicks the options menu item with this title, as a tap on it does. */
	static void clickMenu(Activity activity, int title) throws Exception {
		// The window's options panel state is private, so reflection is used to fetch the menu the
		// window built for FEATURE_OPTIONS_PANEL.
		Method panelState = activity.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panelState.setAccessible(true);
		Object state = panelState.invoke(activity.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
		Field field = state.getClass().getDeclaredField("menu");
		field.setAccessible(true);
		Menu menu = (Menu) field.get(state);
		for (int i = 0; i < menu.size(); i++) {
			// Titles are compared as strings. The first match is performed with flags 0, as a tap
			// on the panel would be, and the helper returns.
			if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
				((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}
}
