// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class DatabaseHelper {
	private final SQLiteDatabase db;

	// 第一次使用时把 raw 里的数据库复制到存储卡，再打开它
	public DatabaseHelper(Context context, String dir, String fileName, int rawId) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
		if (!file.exists())
			FileHelper.copyRawResource(context, dir, fileName, rawId);
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	// args are the values of the ? marks in where
	public Cursor query(String fields, String table, String where, String order, String... args) {
		return db.rawQuery("select " + fields + " from " + table + " " + where + " " + order, args);
	}

	public void update(String table, String set, String where) {
		db.execSQL("update " + table + " " + set + " " + where);
	}

	public void insert(String table, String columns, String values) {
		db.execSQL("insert into " + table + "(" + columns + ") values(" + values + ")");
	}

	public void delete(String table, String where) {
		db.execSQL("delete from " + table + " " + where);
	}

	public void close() {
		db.close();
	}
}
