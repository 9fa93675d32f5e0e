/*
 * Saves a file from a URL in the background while a horizontal progress dialog shows the percent
 * done. onPreExecute shows the dialog, and doInBackground copies the stream and publishes
 * percents. onProgressUpdate moves the bar, and onPostExecute dismisses it and picks the toast by
 * whether an error string came back.
 */
package development.apps.vk.ru;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the url given to execute into the public Downloads directory under name, showing its
 * progress, and toasts when it is done or has failed.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private String name;
	private ProgressDialog progress;

	public DownloadTask(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setMessage(name);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(100);
		progress.show();
	}

	/**
	 * Returns null when the file is saved, else the reason it failed.
	 */
	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any status other than 200 ends the task with a message such as "HTTP 404", before
			// anything is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "HTTP " + connection.getResponseCode();
			}
			// getContentLength gives -1 when the server sends no length. In that case no percent
			// is published and the bar stays at 0.
			int length = connection.getContentLength();
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(new File(dir, name));
			try {
				byte[] buffer = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(buffer)) != -1) {
					total += count;
					// The percent is computed on the long total so the product cannot overflow:
					// 4096 of 10000 bytes gives 40.
					if (length > 0) publishProgress((int) (total * 100 / length));
					output.write(buffer, 0, count);
				}
			} finally {
				output.close();
				input.close();
			}
			return null;
		} catch (Exception e) {
			return e.toString();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String error) {
		progress.dismiss();
		if (error == null) {
			Toast.makeText(context, "Файл загружен: " + name, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "Ошибка загрузки: " + error, Toast.LENGTH_LONG).show();
		}
	}
}
