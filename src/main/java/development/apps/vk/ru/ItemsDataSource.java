/*
 * Wraps the favorites table, where each row pairs an _id with an item column holding one post as a
 * JSON string. open() must be called before any query and close() after, as Helpers.toFavorites
 * does. The whole item string is the identity used to test for, delete and insert a favorite.
 * getAllFavorites parses each stored string back into the same row maps that Helpers builds.
 */
package development.apps.vk.ru;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	private String[] allColumns = { "_id", "item" };

	public ItemsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Item createFavorite(String item) {
		ContentValues values = new ContentValues();
		values.put("item", item);
		// insert returns the new row id, and the query reads that row back so the returned Item
		// carries the stored _id and text.
		long insertId = database.insert("favorites", null, values);
		Cursor cursor = database.query("favorites",
				allColumns, "_id = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Item newItem = cursorToItem(cursor);
		cursor.close();
		return newItem;
	}

	//checking exist row in SQLite
	public boolean favoriteExists(String item) {
		boolean exist;
		// The item string is passed as a bound argument, so quotes in it need no escaping here;
		// any matching row counts.
		Cursor cursor = database.rawQuery("select 1 from favorites where item=?", new String[] { item });
		
		if(cursor.getCount() > 0) {
			exist = true;
		} else {
			exist = false;
		}
		cursor.close();
		return exist;
	}
	
	public void deleteFavorite(String item) {
		database.delete("favorites", "item=?", new String[] { item });
	}

	public void deleteAllFavorites() {
		database.delete("favorites", null, null);
	}
	
	// rebuild JSON to LinkedHashMap to display list
	public ArrayList<LinkedHashMap<String, String>> getAllFavorites() {
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = database.query("favorites", allColumns, null, null, null, null, null);
		ArrayList<LinkedHashMap<String, String>> mylist = new ArrayList<LinkedHashMap<String, String>>();

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				
				JSONObject item_js;
				try {
					item_js = new JSONObject(cursor.getString(1));
			        map.put("_id", item_js.getString("_id"));
			        map.put("id", item_js.getString("id"));
			        map.put("to_id", item_js.getString("to_id"));
			        map.put("date", item_js.getString("date"));
			        map.put("post_type", item_js.getString("post_type"));
			        map.put("text", item_js.getString("text"));
			        map.put("comments", item_js.getString("comments")); 
			        map.put("likes", item_js.getString("likes"));
			        map.put("reposts", item_js.getString("reposts")); 
			        map.put("group", item_js.getString("group"));
		        	// getString throws when attachments is absent, which leaves that key out; the
		        	// partly filled map is still added.
		        	map.put("attachments", item_js.getString("attachments"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mylist.add(map);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mylist;
	}
	
	//checking if SQLite is empty
	public boolean isEmpty() {
		String count = "SELECT count(*) FROM favorites";
		Cursor mcursor = database.rawQuery(count, null);
		mcursor.moveToFirst();
		// count(*) always yields exactly one row, so moveToFirst is enough before reading column
		// 0.
		int icount = mcursor.getInt(0);
		mcursor.close();
		if (icount > 0){
			return false;
		} else return true;
	}

	private Item cursorToItem(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getLong(0));
		item.setItem(cursor.getString(1));
		return item;
	}
}
