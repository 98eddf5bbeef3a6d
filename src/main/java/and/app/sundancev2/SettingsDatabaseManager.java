/*
 * Wraps the SQLite file sundancee.db, whose tables SettingsDbHelper creates, and copies rows into
 * static fields of RegisterScreen. Callers must call open before any load, save or insert, since
 * database is only assigned there, and close afterwards. The load methods fall back to defaults
 * when no row matches. The insert methods write the starting rows for setting, language and unit.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import and.app.sundancev2.spa.WebAccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Vector;

/**
 * Reads and writes the user's setting, language and unit in the local database.
 */
public class SettingsDatabaseManager {
	public SQLiteDatabase database;
	private final Context context;
	private SettingsDbHelper helper;
	private WebAccess webClient;
	public static Vector registry = new Vector();
	Vector tempList = new Vector();

	public SettingsDatabaseManager(Context c) {

		System.out.println("................. It is Called..");
		context = c;
		// Database name sundancee.db at version 1; a higher version makes SettingsDbHelper drop
		// and recreate every table.
		helper = new SettingsDbHelper(context, "sundancee.db", null, 1);
		helper.close();
		webClient = WebAccess.getInstance();

	}

	public SettingsDatabaseManager open() {

		database = helper.getWritableDatabase();

		database = helper.getReadableDatabase();

		return this;

	}

	public void loadUserSetting(String id) {

		String select = "SELECT * FROM UserSetting WHERE id=?";
		// The id is bound as a query argument rather than joined into the SQL text.
		Cursor cur = database.rawQuery(select, new String[] { String.valueOf(id) });
		if (cur != null&&cur.moveToFirst()) {
				RegisterScreen.uploadedImagePath = cur.getString(cur
					.getColumnIndex("appimage"));
				RegisterScreen.backgroundMode = (cur.getString(cur.getColumnIndex("imgtype")));

				Log.e("cursor    ", "" + RegisterScreen.backgroundMode);

		}
		else{
		
					// With no matching row, the background falls back to default and
					// uploadedImagePath keeps its earlier value.
					RegisterScreen.backgroundMode="default";
		}
		if (cur != null)
			cur.close();

	}

	public void saveLanguage(String type,String value) {

		ContentValues args = new ContentValues();

		args.put("langtype",type);
		args.put("lang",value);

		long id = 0;
		Cursor cursor = database.rawQuery("SELECT * FROM Userlang", null);
		System.out.println("Cursor is...." + cursor.getCount());
		// After this method Userlang holds one row: an empty table gets an insert, otherwise every
		// row is deleted first. The new row sets no id column, so it is stored with a null id.
		if (!(cursor != null && cursor.getCount() > 0)) {
			id = database.insert("Userlang", null, args);
		} else {
			cursor.moveToFirst();
			
			database.delete("Userlang", null, null);
			id = database.insert("Userlang", null, args);

		}
		try {
			cursor.close();
			cursor.deactivate();
		} catch (Exception e) {

		}
		System.out.println("On Update ID is..." + id);
	}

	public void close() {

		database.close();
	}

	public void loadUserUnit(String id) {

		String select = "SELECT * FROM Userunit WHERE id=?";
		Cursor cur = database.rawQuery(select, new String[] { String.valueOf(id) });
		// Only the first matching row is read.
		if (cur != null&&cur.moveToFirst()) {
			System.out.println("Value of the cursor..."+cur.getCount()+id);
			if (cur.getCount() > 0) {
				RegisterScreen.unitSystem = (cur.getString(cur.getColumnIndex("unit")));
				RegisterScreen.unitName = (cur.getString(cur.getColumnIndex("unittype")));
			}

		}
		else {
			// Without a row, the unit falls back to the imperial string resource and unitName
			// keeps its old value.
			RegisterScreen.unitSystem = context.getString(R.string.imperial);
		}
		if (cur != null)
			cur.close();

	}

	public void insertDefaultSetting() {
		ContentValues args = new ContentValues();

		// UserSetting has no key constraint, so repeated calls add duplicate rows for the same
		// userId; loadUserSetting reads only the first match.
		args.put("id", RegisterScreen.userId);
		args.put("imgtype", "default");
		args.put("appimage", "homeback");

		database.insert("UserSetting", null, args);
	}

	public void loadLanguage(String id) {

		// The id argument is not used: the first Userlang row is read whatever its id, and an
		// empty table leaves the RegisterScreen language fields unchanged.
		Cursor cursor = database.rawQuery("SELECT * FROM Userlang", null);
		System.out.println("Cursor is...." + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			RegisterScreen.languageType  = (cursor.getString(cursor.getColumnIndex("langtype")));
			RegisterScreen.languageName = (cursor.getString(cursor.getColumnIndex("lang")));
			
		}
		cursor.close();

	}

	public void insertDefaultLanguage() {
		ContentValues args = new ContentValues();

		// The default language and unit rows both use id "0".
		args.put("id", "0");
		args.put("langtype", "default");
		args.put("lang", "English");

		long id = database.insert("Userlang", null, args);
		System.out.println(" Insert iD is^^^^^^^^^^^^^" + id);
		
	}
	public void insertDefaultUnit() {
		ContentValues args = new ContentValues();

		args.put("id", "0");
		args.put("unittype", "default");
		args.put("unit", "Imperial");

		long id = database.insert("Userunit", null, args);
		System.out.println(" Insert iD is^^^^^^^^^^^^^" + id);
		
	}
}
