/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (see SQLiteDatabase here):
 * opens the context's database file with a key, creating it or upgrading it to the version
 * given.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public String getDatabaseName() {
        return name;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String key) {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), key, null);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = db;
        return db;
    }

    /**
     * Always opens read-write in this stub; SQLCipher's helper, like Android's, falls back to a
     * read-only open when a writable one fails.
     */
    public SQLiteDatabase getReadableDatabase(String key) {
        return getWritableDatabase(key);
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
