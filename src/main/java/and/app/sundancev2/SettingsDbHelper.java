/*
 * Creates the four text-only tables UserSetting, Userlang, modeset and Userunit when the database
 * file is first created. On a version upgrade it drops all four and recreates them, discarding
 * every stored row.
 */
package and.app.sundancev2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SettingsDbHelper extends SQLiteOpenHelper{

	public SettingsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is declared as a key, so any id may repeat.
		db.execSQL("CREATE TABLE UserSetting"
				+ "(id TEXT, imgtype TEXT,appimage TEXT); ");
		db.execSQL("CREATE TABLE Userlang"
				+ "(id TEXT, langtype TEXT,appimage TEXT,lang TEXT); ");
		
		db.execSQL("CREATE TABLE modeset" 
				+ "(id TEXT, parentMode TEXT,mode TEXT,startTime TEXT,endTime TEXT,cycles TEXT,temp TEXT,days TEXT); ");
		db.execSQL("CREATE TABLE Userunit"
		+ "(id TEXT, unittype TEXT,appimage TEXT,unit TEXT); ");
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version passed to the constructor exceeds the one stored in the file.
		Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + "UserSetting");
		db.execSQL("DROP TABLE IF EXISTS " + "Userlang");
		db.execSQL("DROP TABLE IF EXISTS " + "modeset");
		db.execSQL("DROP TABLE IF EXISTS " + "Userunit");
		onCreate(db);
	}

}
