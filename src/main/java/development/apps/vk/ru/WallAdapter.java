/*
 * Binds wall posts, each held as a map of string fields, to list rows that show a group title, the
 * post text and a view for each attachment. getView inflates R.layout.item only when no recycled
 * row is given, and caches that row's child views in a ViewHolder stored as the row's tag. It then
 * reads "group", "text" and "attachments" from the post's map. The attachments string is parsed as
 * a JSON array and turned into images or buttons, stacked with RelativeLayout BELOW rules keyed on
 * sequential view ids. Clicks open a photo activity, open a web address through Helpers.webOpen,
 * or start a DownloadTask.
 */
package development.apps.vk.ru;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallAdapter extends BaseAdapter{
	/**
	 * Used for inflation, Picasso loads, font size and quality lookups, and for starting
	 * activities from click handlers.
	 */
	Context context;

    /**
     * Each post maps a field name to a string, and "attachments" holds a JSON array as text. The
     * list is kept by reference, not copied, so changes the caller makes to it show up here.
     */
    ArrayList<LinkedHashMap<String, String>> items;


	public WallAdapter(Context context, ArrayList<LinkedHashMap<String, String>> items)
	{
		this.context = context;
		this.items = items;
	}
    
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * indexOf compares maps with equals, so if two positions hold equal maps, the later one
     * returns the earlier index.
     */
    public long getItemId(int position) {
        return items.indexOf(getItem(position));
    }

	/**
	 * Caches findViewById results in the row's tag, so recycled rows skip the view lookups.
	 */
	static class ViewHolder { 
		TextView groupTitle, text;
		RelativeLayout addLayout;
		LinearLayout imgLayout;
	} 

    /**
     * Binds a post to a row, reusing convertView when given. The context must be an Activity,
     * because photo, link, page and video clicks start activities from it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder holder;
        
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item, parent, false);
		    holder = new ViewHolder(); 
		    holder.text = (TextView)convertView.findViewById(R.id.text);
		    holder.text.setLineSpacing(2.0f, 1.0f);
		    holder.groupTitle = (TextView)convertView.findViewById(R.id.groupTitle);
		    holder.addLayout = (RelativeLayout)convertView.findViewById(R.id.addLayout);
		    holder.imgLayout = (LinearLayout)convertView.findViewById(R.id.imgLayout);
		    
		    convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
          
		// A post with an empty map skips all binding, and its row is returned as it is.
		if (items.size() != 0 && items.get(position).size() != 0) {
			holder.groupTitle.setTypeface(null, Typeface.BOLD);
			holder.groupTitle.setTextSize(16.0f);
			holder.groupTitle.setText(items.get(position).get("group"));
			holder.text.setTextSize(AppHelper.getFontSize(context));
			holder.text.setText(items.get(position).get("text"));
			
			if (items.get(position).get("attachments") != null) {
				// A recycled row still holds the previous post's attachment views, so both
				// containers are cleared before this post's views are added.
				holder.addLayout.removeAllViews();
				holder.imgLayout.removeAllViews();
				
				JSONArray attachments;
				try {
					attachments = new JSONArray(items.get(position).get("attachments"));

					// View ids start at 1 so each attachment can be placed below the previous one
					for(int i=1; i <= attachments.length(); i++) {
						// Each element is parsed again from its string form. A missing key
						// anywhere below throws JSONException, which ends the loop and keeps the
						// views added so far.
						JSONObject attachment = new JSONObject(attachments.get(i-1).toString());
						
						// The type checks are separate ifs, but one type string matches at most
						// one branch. An unknown type adds no view.
						if (attachment.getString("type").equals("photo")) {
							JSONObject photoObject = attachment.getJSONObject("photo");
							int width = photoObject.getInt("width");
							int height = photoObject.getInt("height");
							// The click always opens the photo_604 image, while the row loads
							// whichever key Helpers.getQuality returns. Both are resized to the
							// width and height given by the API.
							final String srcBig = photoObject.getString("photo_604");
							String toLoad = photoObject.getString(Helpers.getQuality(context));
							OnClickListener photoClick = new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context.getApplicationContext(), AppHelper.PhotoActivity);
									intent.putExtra("src_big",  srcBig);
							    	context.startActivity(intent);
								}
							};

							// At photo_604 quality the photo is stacked full size in addLayout. At
							// any other quality it becomes a 220 by 220 pixel cropped thumbnail in
							// imgLayout.
							if ("photo_604".equals(Helpers.getQuality(context))) {
								ResizableImageView photo = new ResizableImageView(context, null);
								photo.setId(i);
								Picasso.with(context).load(toLoad).placeholder(R.drawable.photo_placeholder).resize(width, height).centerInside().into(photo);
								photo.setPadding(4,2,4,2);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								// The rule anchors this view below the view whose id is one less.
								// For example, attachment 3 sits below whichever view was given id
								// 3 - 1 = 2.
								params.addRule(RelativeLayout.BELOW, photo.getId() - 1);
								photo.setLayoutParams(params);
								holder.addLayout.addView(photo);
								photo.setOnClickListener(photoClick);	
							} else {
								ImageView photo = new ImageView(context);
								photo.setId(i);
								Picasso.with(context).load(toLoad).placeholder(R.drawable.photo_placeholder).resize(width, height).centerInside().into(photo);
								// 220 is in raw pixels, so the thumbnail's physical size depends
								// on the screen density.
								photo.setLayoutParams(new RelativeLayout.LayoutParams(220, 220));
								photo.setPadding(4,2,4,2);
								photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
								holder.imgLayout.addView(photo);
								photo.setOnClickListener(photoClick);  
							}
						}
						
						if (attachment.getString("type").equals("video")) {
							JSONObject videoObject = attachment.getJSONObject("video");
							String src = videoObject.getString("photo_320");
							// The web address joins the video's owner_id and id with an
							// underscore, so the click opens the video in a browser instead of
							// playing it in the row.
							final String url = "http://vk.com/video" + videoObject.getString("owner_id") + "_" + videoObject.getString("id");
							 
							ResizableImageView video = new ResizableImageView(context, null);
							video.setId(i);
							Picasso.with(context).load(src).placeholder(R.drawable.photo_placeholder).into(video);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							// The first attachment (i = 1) gets no BELOW rule, so it sits at the
							// top of addLayout.
							if (i >= 2)
								params.addRule(RelativeLayout.BELOW, video.getId() - 1);
							video.setLayoutParams(params);
							
							video.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Helpers.webOpen(context, url);
								}
							});
							
							holder.addLayout.addView(video);
						}
						
						if (attachment.getString("type").equals("audio")) {
							JSONObject audioObject = attachment.getJSONObject("audio");
							final String src = audioObject.getString("url");
							// The downloaded file is named "artist - title.mp3", built from the
							// same fields as the button label.
							final String name = audioObject.getString("artist") + " - " + audioObject.getString("title") +  ".mp3";
							
							Button audio = new Button(context);
							audio.setText(audioObject.getString("artist") + " - " + audioObject.getString("title") + "\n" + "Аудиозапись" + " | " + audioObject.getString("duration"));
							audio.setId(i);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							if (i >= 2)
								params.addRule(RelativeLayout.BELOW, audio.getId() - 1);
							audio.setLayoutParams(params);
							audio.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// Each click starts a new DownloadTask, so tapping twice
									// starts two downloads.
									DownloadTask downloadTask = new DownloadTask(context, name);
							        downloadTask.execute(src);
								}
							});
							holder.addLayout.addView(audio);
						}
						
						if (attachment.getString("type").equals("doc")) {
							JSONObject docObject = attachment.getJSONObject("doc");
							final String src = docObject.getString("url");
							// The file name is owner_id, id and ext. For example, owner 10, id 20
							// and ext pdf give "10_20.pdf".
							final String name = docObject.getString("owner_id")+"_"+docObject.getString("id")+"."+docObject.getString("ext");
							
							Button doc = new Button(context);
							doc.setText(docObject.getString("title")+"\n"+"Документ"+" | "+ docObject.getString("ext")+" | "+docObject.getString("size"));
							doc.setId(i);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							if (i >= 2)
								params.addRule(RelativeLayout.BELOW, doc.getId()-1);
							doc.setLayoutParams(params);
							doc.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									DownloadTask downloadTask = new DownloadTask(context, name);
							        downloadTask.execute(src);
								}
							});
							holder.addLayout.addView(doc);
						}
						
						if (attachment.getString("type").equals("link")) {
							JSONObject linkObject = attachment.getJSONObject("link");
							final String src = linkObject.getString("url");
							 
							Button link = new Button(context);
							link.setText(linkObject.getString("title")+"\n"+"Ссылка"+" | "+linkObject.getString("description"));
							link.setId(i);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							if (i >= 2)
								params.addRule(RelativeLayout.BELOW, link.getId() - 1);
							link.setLayoutParams(params);
							link.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Helpers.webOpen(context, src);
								}
							});
							holder.addLayout.addView(link);
						}

						if (attachment.getString("type").equals("page")) {
							JSONObject pageObject = attachment.getJSONObject("page");
							// The page address is built from group_id and id joined by an
							// underscore, the same way as for videos.
							final String url = "http://vk.com/page" + pageObject.getString("group_id") + "_" + pageObject.getString("id");
							
							Button page = new Button(context);
							page.setText(pageObject.getString("title")+"\n"+"Страница");
							page.setId(i);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							if (i >= 2)
								params.addRule(RelativeLayout.BELOW, page.getId() - 1);
							page.setLayoutParams(params);
							page.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Helpers.webOpen(context, url);
								}
							});
							holder.addLayout.addView(page);
						}
					}
					// This return is reached only when every attachment parsed. A parse failure
					// falls through to the final return with the partly built row.
					return convertView;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A post without attachments still clears both containers, so no views are left
				// over from the post this row showed before.
				holder.addLayout.removeAllViews();
				holder.imgLayout.removeAllViews();
			}
		}

        return convertView;
    }
}
