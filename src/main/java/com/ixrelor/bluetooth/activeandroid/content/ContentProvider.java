/*
 * Exposes the ActiveAndroid tables through Android's ContentProvider API. onCreate registers two
 * URI patterns per table in a shared UriMatcher and maps each match code to the table's class.
 * Each insert, update, delete and query call resolves its URI back to that class and runs against
 * the table named by Database.getTableName. Successful inserts, updates and deletes notify
 * observers. buildUri produces URIs in the same lowercase layout the matcher accepts.
 */
package com.ixrelor.bluetooth.activeandroid.content;

import android.app.Application;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.ixrelor.bluetooth.activeandroid.ActiveAndroid;
import com.ixrelor.bluetooth.activeandroid.Database;
import com.ixrelor.bluetooth.activeandroid.Sqlable;
import com.ixrelor.bluetooth.activeandroid.TableInfo;

import java.util.ArrayList;

public class ContentProvider extends android.content.ContentProvider {
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final static SparseArray<Class<? extends Sqlable>> tableClasses = new SparseArray<Class<? extends Sqlable>>();
    /**
     * Set only in onCreate and read by the static buildUri, so a URI built before the provider is
     * created carries the text null as its authority.
     */
    private static String authority;
    /**
     * Caches one MIME type per match code, filled lazily by getType.
     */
    private static SparseArray<String> mimeTypes = new SparseArray<String>();

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize((Application) getContext().getApplicationContext());
        authority = getAuthority();

        ArrayList<TableInfo> tableInfos = new ArrayList<TableInfo>(Database.getTableInfos());
        // For the third table, i = 2, the table pattern gets code 5 and its name/# form gets 6, so
        // codes start at 1 and no two tables share one.
        for (int i = 0, size = tableInfos.size(); i < size; i++) {
            TableInfo tableInfo = tableInfos.get(i);
            // odd codes match a whole table, even codes a single row
            final int tableKey = i * 2 + 1;
            final int itemKey = i * 2 + 2;

            // Names are lowercased here and in buildUri so built URIs match the registered
            // patterns.
            uriMatcher.addURI(authority, tableInfo.getTableName().toLowerCase(), tableKey);
            tableClasses.put(tableKey, tableInfo.getType());

            uriMatcher.addURI(authority, tableInfo.getTableName().toLowerCase() + "/#", itemKey);
            tableClasses.put(itemKey, tableInfo.getType());
        }

        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);

        String cachedMimeType = mimeTypes.get(match);
        if (cachedMimeType == null) {
            Class<? extends Sqlable> type = getTableClass(uri);
            // Even codes are row URIs, giving vnd.<authority>.item/vnd.<authority>.<table>; odd
            // codes give the dir form.
            boolean single = (match % 2 == 0);

            StringBuilder mimeType = new StringBuilder();
            mimeType.append("vnd").append(".");
            mimeType.append(authority).append(".");
            mimeType.append(single ? "item" : "dir").append("/");
            mimeType.append("vnd").append(".");
            mimeType.append(authority).append(".");
            mimeType.append(Database.getTableName(type));
            cachedMimeType = mimeType.toString();
            mimeTypes.append(match, cachedMimeType);
        }

        return cachedMimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Class<? extends Sqlable> type = getTableClass(uri);
        Long id = Database.openDatabase().insert(Database.getTableName(type), null, values);

        Uri retUri = null;
        // Only a positive row id yields a row URI and a change notice; otherwise null is returned
        // and nothing is notified.
        if (id != null && id > 0) {
            retUri = buildUri(type, id, "");
            notifyChange2(retUri);
        }

        return retUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Class<? extends Sqlable> type = getTableClass(uri);
        int count = Database.openDatabase().update(Database.getTableName(type), values, selection, selectionArgs);

        // Observers are notified with the URI as passed in, even when the count is 0; delete below
        // does the same.
        notifyChange2(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Class<? extends Sqlable> type = getTableClass(uri);
        int count = Database.openDatabase().delete(Database.getTableName(type), selection, selectionArgs);

        notifyChange2(uri);
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Class<? extends Sqlable> type = getTableClass(uri);
        // No grouping or having clause is applied; selection, projection and sort order pass
        // straight to the database.
        return Database.openDatabase().query(Database.getTableName(type), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public static Uri buildUri(Class<? extends Sqlable> type, Long id, String change) {
        StringBuilder uri = new StringBuilder();
        uri.append("content://");
        uri.append(authority).append("/");
        uri.append(Database.getTableName(type).toLowerCase());
        if (id != null) {
            uri.append("/").append(id.toString());
        } else {
            uri.append("/").append(change);
        }

        return Uri.parse(uri.toString());
    }

    /**
     * Defaults to the package name; a subclass can override it to serve another authority.
     */
    protected String getAuthority() {
        return getContext().getPackageName();
    }

    private Class<? extends Sqlable> getTableClass(Uri uri) {
        int code = uriMatcher.match(uri);
        // Unmatched URIs give null instead of a table class.
        return code != UriMatcher.NO_MATCH ? tableClasses.get(code) : null;
    }

    private void notifyChange2(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
