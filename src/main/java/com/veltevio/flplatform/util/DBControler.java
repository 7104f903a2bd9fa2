/*
 * Stores alarm rows in one SQLite table through SQLiteOpenHelper. onCreate builds the table on
 * first open, and onUpgrade drops and rebuilds it, so a version change empties it. Writes go
 * straight to the writable database, while reads go through query, which turns each row into a
 * map. Alarm ids are stored as text but looked up by int, so a lookup only matches the exact
 * decimal text: 7 finds "7" but not "07".
 */
package com.veltevio.flplatform.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevio.flplatform.jnihelper.Config;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database of the local push alarm records. Each record maps the keys "alarmId", "msgContent" and
 * "timeZone" to text. The newest instance built is the one getInstance returns.
 */
public class DBControler extends SQLiteOpenHelper {

	public static final String KEY_ALARM_ID = "alarmId";
	public static final String KEY_MSG_CONTENT = "msgContent";
	public static final String KEY_TIME_ZONE = "timeZone";

	private static final String TABLE_ALARM = "alarm_record";
	/**
	 * The column order here sets both the projection in query and the index each value is read
	 * from.
	 */
	private static final String[] COLUMNS = { KEY_ALARM_ID, KEY_MSG_CONTENT, KEY_TIME_ZONE };

	private static DBControler s_Instance = null;

	public DBControler(Context context) {
		// Name and version come from Config, so raising Config.DATABASE_VERSION runs onUpgrade on
		// the next open.
		super(context, Config.DATABASE_NAME, null, Config.DATABASE_VERSION);
		s_Instance = this;
	}

	/**
	 * @return the instance built last, or null before any was built
	 */
	public static DBControler getInstance() {
		return s_Instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id exists for ordering: query sorts by it, so results come back in insert order.
		db.execSQL("CREATE TABLE " + TABLE_ALARM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_ALARM_ID + " TEXT, " + KEY_MSG_CONTENT + " TEXT, " + KEY_TIME_ZONE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);
		onCreate(db);
	}

	/**
	 * @param flag passed as false by LocalPushUtil; not stored
	 * @throws SQLDataException when the record could not be inserted
	 */
	public void addAlarmRecord(String alarmId, String msgContent, String timeZone, boolean flag)
			throws SQLDataException {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ALARM_ID, alarmId);
		values.put(KEY_MSG_CONTENT, msgContent);
		values.put(KEY_TIME_ZONE, timeZone);
		// insert reports failure by returning -1 instead of throwing, so the failure is turned
		// into a checked exception here.
		if (db.insert(TABLE_ALARM, null, values) == -1) {
			throw new SQLDataException("insert alarm record failed, alarmId=" + alarmId);
		}
	}

	public List<Map<String, String>> getAlarmRecordById(int alarmId) {
		return query(KEY_ALARM_ID + " = ?", new String[] { String.valueOf(alarmId) });
	}

	public void removeAlarmRecordById(int alarmId) {
		getWritableDatabase().delete(TABLE_ALARM, KEY_ALARM_ID + " = ?", new String[] { String.valueOf(alarmId) });
	}

	public List<Map<String, String>> queryAllAlarmRecord() {
		return query(null, null);
	}

	public void removeAllAlarmRecord() {
		getWritableDatabase().delete(TABLE_ALARM, null, null);
	}

	/**
	 * Records matching the selection, oldest first.
	 */
	private List<Map<String, String>> query(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Values are read by position with getString, so a null column gives a null map value.
		Cursor cursor = getReadableDatabase().query(TABLE_ALARM, COLUMNS, selection, selectionArgs, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> record = new HashMap<String, String>();
				for (int i = 0; i < COLUMNS.length; i++) {
					record.put(COLUMNS[i], cursor.getString(i));
				}
				list.add(record);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
