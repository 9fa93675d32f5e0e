/*
 * Holds the list wiring, loading and dialogs shared by the app's screens. The constructor stores
 * the activity, the post list, the screen classes and the group map in static fields, so the most
 * recently built instance decides which list the row listeners index. A screen builds an adapter,
 * passes it to setEntriesList, and calls load to fetch posts in the background and keep fetching
 * on scroll. Static helpers read the group map and the saved preferences for groups, load count
 * and font size.
 */
package development.apps.vk.ru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ocpsoft.prettytime.PrettyTime;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class AppHelper {
	private Context context;
	public static Activity activity;
	public static Class PrefsActivity, PhotoActivity, ItemActivity;
	public static LinkedHashMap<String, String> Constants;
	/**
	 * Row source for openItem and contextMenu, which look rows up by position, so it must hold the
	 * same rows in the same order as the adapter on screen.
	 */
	public static ArrayList<LinkedHashMap<String, String>> mylist;
	public static PullToRefreshAttacher refreshAttacher;
	public RelativeLayout layout;
	public EndlessScrollListener eslistener = null;
	/**
	 * _context must be an Activity, since it is cast for the static activity field; every
	 * construction overwrites all the static fields.
	 */
	public AppHelper(Context _context, ArrayList<LinkedHashMap<String, String>> _mylist, Class _prefsactivity, Class _photoactivity, Class _itemactivity, LinkedHashMap<String, String> _Constants){
		context = _context;
		mylist = _mylist;
		PrefsActivity = _prefsactivity;
		PhotoActivity = _photoactivity;
		ItemActivity = _itemactivity;
		activity = (Activity) _context;
		Constants = _Constants;
	}

	public PullToRefreshAttacher setRefreshAttacher(){
		refreshAttacher = PullToRefreshAttacher.get(activity);
		return refreshAttacher;
	}

	public WallAdapter setWallAdapter() {
		return new WallAdapter(activity, mylist);
	}
	
	public WallAdapter setFavoritesAdapter(final ArrayList<LinkedHashMap<String, String>> myFavorites) {
		return new WallAdapter(activity, myFavorites);
	}
	
	/**
	 * Finds lstText in the current static activity, so that activity's layout must contain it; the
	 * view is returned so callers can add refresh and scroll handling.
	 */
	public ListView setEntriesList(WallAdapter a){
		ListView entriesList = (ListView) activity.findViewById(R.id.lstText);
		entriesList.setOnItemClickListener(openItem);
		entriesList.setOnItemLongClickListener(contextMenu);
		entriesList.setAdapter(a);
		return entriesList;
	}

	/**
	 * Offline, only a toast is shown and the list is left unchanged. Online, a new LoadWall task
	 * runs with the given pages and load count, and a new EndlessScrollListener with the same
	 * arguments replaces any earlier one on the list.
	 */
	public void load(final int[] pages, int load, ArrayList<LinkedHashMap<String, String>> mylist, WallAdapter adapter, ListView entriesList){
		if(Helpers.isOnline(context)){
			LoadWall loadWall = new LoadWall(pages, 0, load, true, context, mylist, adapter, entriesList);
			if ((loadWall.getStatus() != AsyncTask.Status.RUNNING) || (loadWall.getStatus() != AsyncTask.Status.PENDING)){ loadWall.execute(); }
			eslistener = new EndlessScrollListener(context, pages, load, mylist, adapter, entriesList);
			entriesList.setOnScrollListener(eslistener);
		} else Toast.makeText(context, context.getString(R.string.checkconnection) ,Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads the tapped row from the static list, not from the adapter, and passes it as a JSON
	 * string.
	 */
	public AdapterView.OnItemClickListener openItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context.getApplicationContext(), ItemActivity);
			intent.putExtra("item", Helpers.LinkedHashMapToJSON(mylist, position).toString());	// Put wall-item object (JSON-Object)
			context.startActivity(intent);
		}
	};
	
	/**
	 * The long press opens nine rows, and each row's index picks the switch case below, so array
	 * order and case numbers must stay in step; rows 1 to 4 only show date, likes, reposts and
	 * comments and reach default.
	 */
	public AdapterView.OnItemLongClickListener contextMenu = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Joins the post's to_id and id with an underscore, e.g. to_id 5 and id 42 give a path
			// ending in wall5_42.
			final String LINK = "http://vk.com/wall" + mylist.get(position).get("to_id") + "_" + mylist.get(position).get("id");
			final String TEXT = mylist.get(position).get("text");
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			PrettyTime p = new PrettyTime();
			// "date" holds seconds; multiplying by the long 1000L avoids int overflow, e.g.
			// 1400000000 becomes 1400000000000 ms, past the int range. A non-numeric value throws
			// NumberFormatException.
			Date d = new Date (Integer.valueOf(mylist.get(position).get("date")) * 1000L);
			final String DATE = p.format(d);
			final String LIKES = "Лайки: " + mylist.get(position).get("likes");
			final String REPOSTS = "Репосты: " + mylist.get(position).get("reposts");
			final String COMMENTS = "Комментарии: " + mylist.get(position).get("comments");
			builder.setItems(new CharSequence[] 
			{ 
					context.getString (R.string.favorites),
					DATE,
					LIKES,
					REPOSTS,
					COMMENTS,
					context.getString(R.string.openweblink),
					context.getString(R.string.share),
					context.getString(R.string.copylink),
					context.getString(R.string.copytext)
			}, new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0: {
						Helpers.toFavorites (context, mylist, position);
						break;
					}
					case 5: {
						Helpers.webOpen(activity, LINK);
						break;
					}
					case 6: {
						Helpers.shareArticle(activity, mylist, position);
						break;
					}
					case 7: {
						// Before Honeycomb only the older text clipboard exists, so plain text is
						// set there; newer versions set a ClipData.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(LINK);
						} else {
							android.content.ClipboardManager copyLink = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
							ClipData clipLink = ClipData.newPlainText(context.getString(R.string.copylink), LINK);
							copyLink.setPrimaryClip(clipLink);
						}
						Toast.makeText (context, context.getString(R.string.copiedlink), Toast.LENGTH_LONG).show();
						break;
					}
					case 8: {
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(TEXT);
						} else {
							android.content.ClipboardManager copyText = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
							ClipData clipText = ClipData.newPlainText(context.getString(R.string.copylink), TEXT);
							copyText.setPrimaryClip(clipText);
						}
						Toast.makeText (context, context.getString(R.string.copiedtext), Toast.LENGTH_LONG).show();
					}
					default:
						break;
					}
				}				
			});
			AlertDialog alert = builder.create();
			alert.show();
			// The long click is consumed, so the row's click does not follow it.
			return true;
		}
	};

	public MenuItem.OnMenuItemClickListener showPrefs = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent i = new Intent (context.getApplicationContext(), PrefsActivity);
			context.startActivity (i);
			return false;
		}
	};

	/**
	 * Builds the about dialog in code: a message, a button that opens the app's market page, and a
	 * share button that sends a chooser with the app name and its store link.
	 */
	public MenuItem.OnMenuItemClickListener showInfo = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Dialog dialog = new Dialog(context);
			dialog.setTitle(context.getString(R.string.about_app));
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(context);
			tv.setText(context.getString(R.string.likethisapp));
			tv.setWidth(240);
			tv.setPadding(10, 8, 10, 4);
			ll.addView(tv);
			Button voteApp = new Button(context);
			voteApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity (new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.APP_PNAME)));
				}
			});
			voteApp.setText (context.getString(R.string.vote_app));
			voteApp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.addView(voteApp);
			Button shareTo = new Button(context);
			shareTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
					String shareMessage = "Всё самое интересное в приложении '" + context.getString(R.string.app_name) + "': https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName();
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
					context.startActivity (Intent.createChooser(shareIntent, context.getString(R.string.share)));
				}
			});
			shareTo.setText (context.getString(R.string.share));
			shareTo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.addView(shareTo);
			dialog.show();
			dialog.setContentView(ll);
			dialog.show();
			return false;
		}
	};
	
	/**
	 * getEntryValues walks the same map in the same way, so index i of both arrays describes one
	 * group; both read the static map set by the constructor.
	 */
	public static String[] getEntries(){
		String[] entries = new String[Constants.size()];
		int i=0;
		for (Map.Entry<String, String> entry : Constants.entrySet()) { entries[i] = entry.getValue(); i++; }
		return entries;
	}

	public static String[] getEntryValues(){
		String[] entryValues = new String[Constants.size()];
		int i=0;
		for (Map.Entry<String, String> entry : Constants.entrySet()) { entryValues[i] = entry.getKey(); i++; }
		return entryValues;
	}

	/**
	 * The "groups" preference holds ids joined by a fixed separator, and each part is parsed to
	 * int. With no saved value, the first map key is used. An empty saved string splits into one
	 * empty part, which falls back to the same key. For example, "111" + separator + "222" gives
	 * {111, 222}. Non-numeric parts throw NumberFormatException.
	 */
	public int[] getPages()
	{
		final String DEFAULT_GROUPS =  getEntryValues()[0];
		final String SEPARATOR = "OV=I=XseparatorX=I=VO";
		String[] groups = PreferenceManager.getDefaultSharedPreferences(context).getString("groups", DEFAULT_GROUPS).split(SEPARATOR);
		int[] pages = new int[groups.length];
		if(groups[0].equals("")){
			pages[0] = Integer.valueOf(DEFAULT_GROUPS);
		} else {
			for(int i = 0; i <= groups.length-1; i++){
				pages[i] = Integer.valueOf(groups[i]);
			}
		}
		return pages;
	}

	/**
	 * The count is stored as a string preference, so it is parsed here; 10 when unset.
	 */
	public int getLoad()
	{
		final String DEFAULT_LOAD =  "10";
		int load = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("load", DEFAULT_LOAD));
		return load;
	}
	
	/**
	 * Static so any screen can call it with its own context; the size is a string preference
	 * parsed to int, 14 when unset.
	 */
	public static int getFontSize(Context context)
	{
		int fontsize = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("fontsize", "14"));
		return fontsize;
	}
}
