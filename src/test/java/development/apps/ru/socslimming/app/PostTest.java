/*
 * Checks how a post and its attachments show and act. It covers opening a post on its own screen,
 * large and thumbnail photos, the photo screen, and the addresses and downloads behind attachment
 * buttons.
 */
package development.apps.ru.socslimming.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import development.apps.vk.ru.ResizableImageView;

/**
 * Rows 0 to 5 of the first page carry a photo, video, audio, doc, link and page attachment.
 */
public class PostTest extends AppScreens {

	@Test
	public void tappingARowOpensThePostOnItsOwnScreen() throws Exception {
		MainActivity main = startMain(10);
		ListView list = list(main);
		// Row 2, id 121, carries the audio attachment, which shows as the only view in addLayout.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("121", new JSONObject(intent.getStringExtra("item")).getString("id"));

		ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
		ListView itemList = list(item);
		assertEquals(1, itemList.getAdapter().getCount());
		View row = itemList.getAdapter().getView(0, null, itemList);
		assertEquals("Бодрый трек для утренней зарядки.", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.addLayout)).getChildCount());
		// Opening the post leaves MainActivity's static list at its 10 rows.
		assertEquals(10, MainActivity.mylist.size());
	}

	@Test
	public void largePhotosTakeTheFullWidthInTheirProportions() throws Exception {
		MainActivity main = startMain(10);
		final ListView list = list(main);
		waitFor(() -> {
			View photo = ((ViewGroup) list.getChildAt(0).findViewById(R.id.addLayout)).getChildAt(0);
			// The first row's photo must be a ResizableImageView wider than 200 px. Its height
			// must match the 604 by 403 ratio to within 1, allowing for integer rounding; for
			// example, a width of 480 gives 320.
			return photo instanceof ResizableImageView && photo.getWidth() > 200 && Math.abs(photo.getHeight() - photo.getWidth() * 403 / 604) <= 1;
		});
		// At full width the photo goes into addLayout, which leaves the thumbnail layout empty.
		assertEquals(0, ((ViewGroup) list.getChildAt(0).findViewById(R.id.imgLayout)).getChildCount());
	}

	@Test
	public void smallPhotosAreThumbnailsThatOpenThePhoto() throws Exception {
		// Quality "1" makes row 0's photo a thumbnail instead.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("quality", "1").commit();
		MainActivity main = startMain(10);
		ListView list = list(main);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.addLayout)).getChildCount());
		ImageView photo = (ImageView) ((ViewGroup) row.findViewById(R.id.imgLayout)).getChildAt(0);
		// The thumbnail is 220 wide, and tapping it passes the 604-wide address as src_big.
		assertEquals(220, photo.getLayoutParams().width);
		photo.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://cs.vk.me/p_604.png", intent.getStringExtra("src_big"));
	}

	@Test
	public void photoScreenShowsThePhotoWhole() throws Exception {
		Intent intent = new Intent().putExtra("src_big", "http://cs.vk.me/p_604.png");
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		final ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Picasso loads asynchronously, so the test waits until the drawable is the 604 by 403
		// picture and not what shows before it.
		waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 604);
		assertEquals(403, image.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void videoLinkAndPageOpenTheirAddresses() throws Exception {
		MainActivity main = startMain(10);
		String[] expected = { "http://vk.com/video-39728801_456", "http://example.com/recipes", "http://vk.com/page39728801_55" };
		// Rows 1, 4 and 5 hold the video, link and page attachments, and each button opens its
		// address with ACTION_VIEW.
		int[] rows = { 1, 4, 5 };
		for (int i = 0; i < rows.length; i++) {
			View row = list(main).getAdapter().getView(rows[i], null, list(main));
			((ViewGroup) row.findViewById(R.id.addLayout)).getChildAt(0).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(expected[i], intent.getDataString());
		}
	}

	@Test
	public void audioAndDocButtonsDownloadTheirFiles() throws Exception {
		MainActivity main = startMain(10);
		String[] names = { "Fitness Beats - Утренняя зарядка.mp3", "-39728801_321.pdf" };
		for (int i = 0; i < names.length; i++) {
			// Rows 2 and 3 hold the audio and the doc, and their buttons start downloads under the
			// names listed above.
			View row = list(main).getAdapter().getView(2 + i, null, list(main));
			((ViewGroup) row.findViewById(R.id.addLayout)).getChildAt(0).performClick();
			final String toast = "Файл загружен: " + names[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			// Files land in the public Downloads directory, where DownloadTask writes them.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), names[i]);
			// The saved file must have the same length as the matching file under
			// stubs/vk-data/files.
			assertEquals(new File("stubs/vk-data/files/" + (i == 0 ? "audio.mp3" : "doc.pdf")).length(), file.length());
		}
	}
}
