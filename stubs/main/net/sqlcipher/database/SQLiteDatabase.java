/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native library
 * cannot load on the JVM, so this hands on to android.database.sqlite and does NOT encrypt.
 * It keeps SQLCipher's rules about keys all the same: a database created with a key records a
 * hash of it, and opening it with another key, or opening a keyless database with a key, fails
 * as SQLCipher does. "ATTACH ... KEY '...'" and "SELECT sqlcipher_export('x')" are carried out by
 * attaching the file and copying the tables.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /** Table in which this stand-in records the hash of a database's key. */
    private static final String KEY_TABLE = "sqlcipher_stand_in_key";
    private static final Pattern ATTACH = Pattern.compile(
            "(?is)\\s*ATTACH\\s+DATABASE\\s+'(.*)'\\s+AS\\s+(\\w+)\\s+KEY\\s+'(.*)'\\s*;?\\s*");
    private static final Pattern EXPORT = Pattern.compile(
            "(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Does nothing in this stub, unlike SQLCipher, whose loadLibs loads its native libraries
     * before any database can be opened.
     */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String key, Object factory, int flags) {
        return checkKey(new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags)), key, "main");
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String key, Object factory) {
        return openDatabase(path, key, factory, OPEN_READWRITE | CREATE_IF_NECESSARY);
    }

    /**
     * A new (empty) database takes the key; an existing one must have been made with it.
     */
    private static SQLiteDatabase checkKey(SQLiteDatabase database, String key, String schema) {
        String stored = storedKey(database.db, schema);
        boolean empty;
        try (Cursor c = database.db.rawQuery("select count(*) from " + schema + ".sqlite_master"
                + " where name <> 'android_metadata'", null)) {
            c.moveToFirst();
            empty = c.getInt(0) == 0;
        }
        String wanted = key == null || key.isEmpty() ? null : hash(key);
        if (empty && wanted != null) {
            // The key's hash is kept in an ordinary table of the file, so it shows in
            // sqlite_master; SQLCipher keeps no such table and encrypts the file instead.
            database.db.execSQL("create table " + schema + "." + KEY_TABLE + " (hash text)");
            database.db.execSQL("insert into " + schema + "." + KEY_TABLE + " values (?)", new Object[]{wanted});
        } else if (!empty && (wanted == null ? stored != null : !wanted.equals(stored))) {
            if (schema.equals("main")) {
                database.db.close();
            }
            throw new SQLiteException("file is not a database");
        }
        return database;
    }

    private static String storedKey(android.database.sqlite.SQLiteDatabase db, String schema) {
        try (Cursor c = db.rawQuery("select hash from " + schema + "." + KEY_TABLE, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException noTable) {
            return null;
        }
    }

    private static String hash(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void rawExecSQL(String sql) {
        Matcher attach = ATTACH.matcher(sql);
        Matcher export = EXPORT.matcher(sql);
        if (attach.matches()) {
            db.execSQL("ATTACH DATABASE ? AS " + attach.group(2), new Object[]{attach.group(1)});
            try {
                checkKey(this, attach.group(3), attach.group(2));
            } catch (SQLiteException e) {
                db.execSQL("DETACH DATABASE " + attach.group(2));
                throw e;
            }
        } else if (export.matches()) {
            export(export.group(1));
        } else {
            db.execSQL(sql);
        }
    }

    /** Copies the schema and the data of main, and its user_version, into an attached database. */
    private void export(String schema) {
        // Only tables and their rows are copied, not indexes, views or triggers, unlike
        // SQLCipher's sqlcipher_export, which duplicates the whole schema.
        List<String[]> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name, sql from main.sqlite_master where type = 'table'"
                + " and name not like 'sqlite_%' and name <> ? and name <> 'android_metadata'", new String[]{KEY_TABLE})) {
            while (c.moveToNext()) {
                tables.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        for (String[] table : tables) {
            db.execSQL(table[1].replaceFirst("(?i)^\\s*create\\s+table\\s+", "create table " + schema + "."));
            db.execSQL("insert into " + schema + ".\"" + table[0] + "\" select * from main.\"" + table[0] + "\"");
        }
        db.execSQL("pragma " + schema + ".user_version = " + db.getVersion());
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String where, String[] args,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, where, args, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }
}
