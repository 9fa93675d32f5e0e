/*
 * Static helpers for the wall screens. They check the network, fetch a URL as JSON, turn a wall
 * response into row maps, convert one row to and from a JSON string, and build link, share and
 * browser intents. Every row is a LinkedHashMap keyed _id, id, to_id, date, post_type, text,
 * comments, likes, reposts, group and attachments. refreshListView builds these rows,
 * LinkedHashMapToJSON serializes one for the favorites table, and JSONToLinkedHashMap reads one
 * back.
 */
package development.apps.vk.ru;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpers {
	
	public static boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection still coming up counts as online, and a null netInfo means there is no
		// active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends to mylist rather than replacing it, so responses from several groups merge into one
	 * list before the sort; a null obj leaves the list untouched.
	 */
	public static void refreshListView(JSONObject obj, ArrayList<LinkedHashMap<String, String>> mylist) {
		// BUILD HASHMAP AND WRITE TO LISTVIEW
		
		if (obj != null) {
		
			JSONArray items = null;
			JSONObject groups = null;
			try {
				// If either lookup throws, the rest of this try is skipped. Only groups[0] is
				// read, and its name is put on every row from this response.
				items = obj.getJSONObject("response").getJSONArray("items");
				groups = obj.getJSONObject("response").getJSONArray("groups").getJSONObject(0);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			if (items != null) {
				try {
					// A JSONException on any item leaves the loop, so rows already added stay and
					// the remaining items of this response are dropped.
					for(int i = 0; i < items.length(); i++){
						
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						JSONObject item = items.getJSONObject(i);
				        // Storing items data in variables
				        String _ID = String.valueOf(i);
				        String ID = item.getString("id");
				        String POST_TYPE = item.getString("post_type");
				        String TO_ID = item.getString("to_id");
				        String DATE = Integer.toString(item.getInt("date"));
				        String TEXT = item.getString("text");
				        String COMMENTS = item.getJSONObject("comments").getString("count");
				        String LIKES = item.getJSONObject("likes").getString("count");
				        String REPOSTS = item.getJSONObject("reposts").getString("count");
				        String GROUP = groups.getString("name");
				    	String ATTACHMENTS = null;
				    	// attachments is optional: when it is missing the value stays null and the
				    	// row is still kept.
				    	try {
			        		ATTACHMENTS = item.getJSONArray("attachments").toString();
				    	} catch (JSONException e) {
							Log.e("JSON Parser", "Error parsing data " + e.toString());
						}
				        // adding data from items to HashMap key value
				        map.put("_id", _ID);
				        map.put("id", ID);
				        map.put("to_id", TO_ID);
				        map.put("date", DATE);
				        map.put("post_type", POST_TYPE);
				        map.put("text", TEXT);
				        map.put("comments", COMMENTS); 
				        map.put("likes", LIKES); 
				        map.put("reposts", REPOSTS);
				        map.put("group", GROUP);
			        	map.put("attachments", ATTACHMENTS);
			        	// adding HashList to ArrayList, filtering post_type
			        	if (POST_TYPE.equals("post")) {
			            	// Only items whose post_type is post are kept. _id is the index within
			            	// this response, so it can skip numbers (0 and 2 when item 1 is not a
			            	// post) and repeat across groups.
			            	mylist.add(map);
			        	}
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}
			// sort by date
	        Collections.sort(mylist, new WallComparator("date"));
		}
	}
	
	/**
	 * Returns null when the request or read throws, or when the body is not a JSON object; callers
	 * check for null instead of catching.
	 */
	public static JSONObject getJson(String url) {
		
		JSONObject json = null;
		String result = null;
	        
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so a newline is added back after each line.
					sb.append(line + "\n");
				}
				result = sb.toString();
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return json;
		}
		
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {}
		
		return json;
	}
	
	/**
	 * Builds the string used as the favorites key, with single quotes doubled, e.g. it's becomes
	 * it''s. Every key except attachments must be non-null, or replaceAll throws.
	 */
	public static JSONObject LinkedHashMapToJSON(ArrayList<LinkedHashMap<String, String>> mylist, int position) {
	    JSONObject res = new JSONObject();
		try {
	        res.put("_id", mylist.get(position).get("_id").replaceAll("'", "''"));
	        res.put("id", mylist.get(position).get("id").replaceAll("'", "''"));
	        res.put("to_id", mylist.get(position).get("to_id").replaceAll("'", "''"));
	        res.put("date", mylist.get(position).get("date").replaceAll("'", "''"));
	        res.put("post_type", mylist.get(position).get("post_type").replaceAll("'", "''"));
	        res.put("text", mylist.get(position).get("text").replaceAll("'", "''"));
	        res.put("comments", mylist.get(position).get("comments").replaceAll("'", "''"));
	        res.put("likes", mylist.get(position).get("likes").replaceAll("'", "''"));
	        res.put("reposts", mylist.get(position).get("reposts").replaceAll("'", "''"));
	        res.put("group", mylist.get(position).get("group").replaceAll("'", "''"));
	    	// attachments is left out when null, so the JSON for a post without attachments has no
	    	// such key.
	    	if (mylist.get(position).get("attachments") != null) {
		        res.put("attachments", mylist.get(position).get("attachments").replaceAll("'", "''"));
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return res;
	}
	
	/**
	 * Returns a new list holding one map. Keys are read in order and getString throws on a missing
	 * one, so JSON without attachments gives a map with all the other keys; that map is still
	 * added.
	 */
	public static ArrayList<LinkedHashMap<String, String>> JSONToLinkedHashMap(String item) {
		ArrayList<LinkedHashMap<String, String>> mylist = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONObject item_js = new JSONObject(item);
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
        	map.put("attachments", item_js.getString("attachments"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mylist.add(map);
	    return mylist;
	}
	
	public static String getItemWebLink(ArrayList<LinkedHashMap<String, String>> mylist, int position) {
		// Joins to_id and id with an underscore, e.g. to_id -10 and id 7 end in wall-10_7.
		String link = "http://vk.com/wall" + mylist.get(position).get("to_id") + "_" + mylist.get(position).get("id");
		return link;
	}

	public static void webOpen(final Context context, String link) {
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(link));
		context.startActivity(i);
	}
	
	public static void shareArticle(Context context, ArrayList<LinkedHashMap<String, String>> mylist, int position) {
		String link = null;
		String title = null;
		String text = null;
		link = "http://vk.com/wall" + mylist.get(position).get("to_id") + "_" + mylist.get(position).get("id");
		title = mylist.get(position).get("group");
		text = mylist.get(position).get("text");
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The message is the post text, a space and the same wall link that getItemWebLink builds;
		// the subject is the group name.
		String shareMessage = text + " " + link;
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		
		context.startActivity(Intent.createChooser(shareIntent, "Поделиться"));
	}
	
	public static String getQuality(Context context) {
		
		String quality;
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
	    int q = Integer.valueOf(sPref.getString("quality", "3"));
	    
	    // A stored 1 maps to photo_75 and 2 to photo_130; any other number, including the default
	    // 3, maps to photo_604. A non-numeric stored value makes Integer.valueOf throw.
	    if (q == 1) {
	    	quality = "photo_75";
	    } else if (q == 2) {
	    	quality = "photo_130";
	    } else {
	    	quality = "photo_604";
	    }
	    
	    return quality;
	}
	
	public static void toFavorites(final Context context, ArrayList<LinkedHashMap<String, String>> mylist, int position) {
	    
	    // Toggles the row: if its serialized string is already stored it is deleted, otherwise it
	    // is inserted, with a toast in each case. The database is open only for this call.
	    final ItemsDataSource datasource = new ItemsDataSource(context);
	    datasource.open();
	    if (datasource.favoriteExists(Helpers.LinkedHashMapToJSON(mylist, position).toString())) {
	    	datasource.deleteFavorite(Helpers.LinkedHashMapToJSON(mylist, position).toString());
	        Toast.makeText(context, context.getString(R.string.removedfavorites), Toast.LENGTH_LONG).show();
	    } else {
	    	datasource.createFavorite(Helpers.LinkedHashMapToJSON(mylist, position).toString());
	        Toast.makeText(context, context.getString(R.string.addedfavorites), Toast.LENGTH_LONG).show();
	    }
	    datasource.close();
	}
}
