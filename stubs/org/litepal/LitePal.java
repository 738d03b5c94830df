// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the application context and the database in use. There is no litepal.xml: until
 * use(LitePalDB) names a database, getDatabase() returns null.
 */
public class LitePal {
    private static Context context;
    private static LitePalDB current;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Switches every later DataSupport call to the given database. */
    public static synchronized void use(LitePalDB litePalDB) {
        closeHelper();
        current = litePalDB;
    }

    /** The open database in use, or null when none was chosen yet. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (current == null || context == null) {
            return null;
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, fileName(current.getDbName()), null, current.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are made by DataSupport when a model class is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // New columns are added by DataSupport when a model class is first used.
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Deletes the named database file ("im" or "im.db"); returns whether it was deleted. */
    public static synchronized boolean deleteDatabase(String dbName) {
        if (context == null || dbName == null) {
            return false;
        }
        String name = fileName(dbName);
        if (current != null && fileName(current.getDbName()).equalsIgnoreCase(name)) {
            closeHelper();
        }
        return context.deleteDatabase(name);
    }

    private static String fileName(String dbName) {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    private static void closeHelper() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
