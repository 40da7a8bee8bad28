/*
 * Opens the search-history database under the name and version the caller passes; onCreate builds
 * the one table when the file is first made.
 */
package cn.belrara.qudao.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表 search_data(id, title)，按 id 倒序读出即最近的搜索在前。
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising after deletes, so ordering by id follows insertion order.
        db.execSQL("CREATE TABLE search_data(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
