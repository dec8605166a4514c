package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * does not have; whoever runs the app under Robolectric registers it for that authority. It keeps
 * raw contacts, their data rows, groups and status updates in an in-memory SQLite database, under
 * ContactsContract's column names, and answers only what the app asks: inserts into raw_contacts,
 * data, groups and status_updates; queries of those, with data read joined with its raw contact's
 * account, and of raw_contacts/ID/entity; updates of data/ID; deletes of data/ID and
 * raw_contacts/ID.
 */
public class ContactsProvider extends ContentProvider {

  static final String[] TABLES = { "raw_contacts", "raw_contacts", "entities", "data", "data", "groups", "status_updates" };

  static final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    String[] paths = { "raw_contacts", "raw_contacts/#", "raw_contacts/#/entity", "data", "data/#", "groups", "status_updates" };
    for (int i = 0; i < paths.length; i++) {
      uris.addURI("com.android.contacts", paths[i], i);
    }
  }

  SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, sourceid TEXT, account_type TEXT, account_name TEXT)");
    StringBuilder columns = new StringBuilder();
    for (int i = 1; i <= 14; i++) {
      columns.append(", data").append(i).append(" TEXT");
    }
    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT"
        + columns + ", data15 BLOB, data_sync1 TEXT)");
    db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT, title TEXT,"
        + " notes TEXT, group_visible INTEGER, should_sync INTEGER)");
    db.execSQL("CREATE TABLE status_updates (presence_data_id INTEGER PRIMARY KEY, status TEXT, status_res_package TEXT,"
        + " status_label TEXT, status_icon INTEGER, status_ts INTEGER)");
    db.execSQL("CREATE VIEW data_accounts AS SELECT data.*, account_type, account_name FROM data"
        + " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
    db.execSQL("CREATE VIEW entities AS SELECT _id AS data_id, * FROM data");
    return true;
  }

  int match(Uri uri) {
    int match = uris.match(uri);
    if (match < 0) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return match;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int match = match(uri);
    String table = TABLES[match].equals("data") ? "data_accounts" : TABLES[match];
    if (uri.getPathSegments().size() > 1) {
      selection = DatabaseUtils.concatenateWhere(selection, match == 2 ? "raw_contact_id=?" : "_id=?");
      selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
    }
    return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // A status update replaces the one before it for the same data row
    long id = db.insertWithOnConflict(TABLES[match(uri)], null, values, SQLiteDatabase.CONFLICT_REPLACE);
    return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return db.update(TABLES[match(uri)], values, "_id=?", new String[] { uri.getLastPathSegment() });
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    String[] id = new String[] { uri.getLastPathSegment() };
    // Here a raw contact and its data rows are removed at once; the real provider only marks it
    // deleted unless called as a sync adapter.
    if (match(uri) == 1) {
      db.delete("data", "raw_contact_id=?", id);
    }
    return db.delete(TABLES[match(uri)], "_id=?", id);
  }

  @Override
  public String getType(Uri uri) {
    // The real contacts provider returns a MIME type for each URI it knows, but this stub always
    // returns null.
    return null;
  }

}
