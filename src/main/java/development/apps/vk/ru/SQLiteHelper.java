/*
 * Creates the favorites table when the database is first opened; each row pairs an autoincrement
 * _id with the post's text.
 */
package development.apps.vk.ru;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the favorites database used by ItemsDataSource.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "favorites.db";
	private static final int DATABASE_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table favorites (_id integer primary key autoincrement, item text not null);");
	}

	/**
	 * Raising DATABASE_VERSION leads here, and this method does nothing, so existing databases
	 * keep the table as first created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only one.
	}
}
