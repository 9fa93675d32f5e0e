/*
 * Shows one photo full screen: onCreate makes a lone ImageView the content view and has Picasso
 * load the URL extra into it, and the up button goes back.
 */
package development.apps.ru.socslimming.app;

import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.picasso.Picasso;

/**
 * Shows the photo at the extra "src_big" whole on its own screen.
 */
public class PhotoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		ImageView photo = new ImageView(this);
		// FIT_CENTER scales the whole picture into the screen without cropping and keeps its
		// proportions.
		photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(photo);
		// The placeholder stays until the load finishes.
		Picasso.with(this).load(getIntent().getStringExtra("src_big")).placeholder(R.drawable.photo_placeholder).into(photo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
}
