/*
 * Creates the saved-cities table when the database is first opened; its table and column names
 * come from string resources, so MainActivity's insert and delete must use the same list_location
 * and column_city resources.
 */
package norbemex.wangdaye.com.norbemex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import norbemex.wangdaye.com.norbemex.R;

/**
 * Holds the table of saved cities, one text column of city names.
 */
public class SCGDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public SCGDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + context.getString(R.string.list_location)
                + " (" + context.getString(R.string.column_city) + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
