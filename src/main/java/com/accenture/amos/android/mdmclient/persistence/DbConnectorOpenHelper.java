package com.accenture.amos.android.mdmclient.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class that provides methods to interact with the database.
 */
public class DbConnectorOpenHelper {

    /**
     * Every method works on the single connection opened in the constructor. Calls from different
     * threads share that one SQLiteDatabase.
     */
    private static final String TAG = DbConnectorOpenHelper.class
            .getName();

    /**
     * Changing this name opens a different file, so rows stored under the old name are no longer
     * seen here.
     */
    public static final String DATABASE_NAME = "mdm_client_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file. Fresh
     * installs only get onCreate, which must then build the full current schema itself.
     */
    public static final int DATABASE_VERSION = 2;

    private DbOpenHelper iDbOpenHelper;
    private SQLiteDatabase db;

    private static DbConnectorOpenHelper instance = null;

    private DbConnectorOpenHelper(Context context) {
        iDbOpenHelper = new DbOpenHelper(context);
        // Opening the writable database here runs onCreate or onUpgrade during the first
        // getInstance call. The connection then stays open for the life of the singleton.
        db = iDbOpenHelper.getWritableDatabase();
    }

    /**
     * Singleton.
     * 
     * @param context caller context
     */
    public static synchronized DbConnectorOpenHelper getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new DbConnectorOpenHelper(context);
        }
        return instance;
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        long ret = db.insert(table, null, values);
        Log.d(TAG, "Inserted row in " + table + ". Return value: " + ret);
        return ret;
    }

    public boolean update(String table, long id, ContentValues values) {
        boolean ret;
        // Matches on a column named id, so the table must have one. The result is true when at
        // least one row changed.
        int result = db.update(table, values, "id=" + id, null);

        if (result > 0) {
            ret = true;
        } else {
            ret = false;
        }
        Log.d(TAG, "Updated row in " + table + ". Result update: " + ret);
        return ret;
    }

    public Cursor select(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        // The caller owns the returned cursor and must close it.
        return db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

    public int delete(String table, String clause, String[] selectionArgs) {
        // A null clause deletes every row. The result is the number of rows removed.
        return db.delete(table, clause, selectionArgs);
    }

    /**
     * Runs the work in one transaction, so other threads see all of its changes or none.
     */
    public void runInTransaction(Runnable work) {
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        // The singleton is dropped with its connection, so the next getInstance opens the
        // database again.
        synchronized (DbConnectorOpenHelper.class) {
            iDbOpenHelper.close();
            instance = null;
        }
    }

    /**
     * Select the maximum id of a column.
     * 
     * @param table table name
     * @param column column that references the id to be searched
     * @return max id
     */
    public int selectMaxId(String table, String column) {
        String[] columns = new String[1];
        // The aggregate always yields exactly one row, holding NULL when the table is empty, so
        // moveToFirst still finds a row.
        columns[0] = "MAX(" + column + ")";

        Cursor c = db.query(table, columns, null, null, null, null, null);
        c.moveToFirst();
        int maxId = c.getInt(0);
        c.close();
        return maxId;
    }

    /**
     * Select the minimum id of a column.
     * 
     * @param table table name
     * @param column column that references the id to be searched
     * @return min id
     */
    public int selectMinId(String table, String column) {
        String[] columns = new String[1];
        columns[0] = "MIN(" + column + ")";

        Cursor c = db.query(table, columns, null, null, null, null, null);
        c.moveToFirst();
        int minId = c.getInt(0);
        c.close();
        return minId;
    }

    /**
     * Open and update existing database.
     */
    private class DbOpenHelper extends SQLiteOpenHelper {

        private DbBuilder dbBuilder;

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            dbBuilder = new DbBuilder(context);
        }

        /**
         * Create tables and initialize database.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, inside a transaction opened by
            // SQLiteOpenHelper. Tables are created before initializeDatabase runs on the same
            // connection.
            dbBuilder.createDatabase(db);
            dbBuilder.initializeDatabase(db);
        }

        /**
         * Update database from one version to the next one.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // The same statements run for every oldVersion and assume neither table exists yet.
            // CREATE TABLE without IF NOT EXISTS throws when the table is already there.
            String sql;

            Log.w("InventoryOpenHelper", "Upgrading database...");

            // create shortcut table
            sql = "CREATE TABLE TB_SHORTCUT(ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME VARCHAR(50), TYPE VARCHAR(50), ACTION VARCHAR(255), KIOSK_MODE BOOLEAN)";
            db.execSQL(sql);

            // create data traffic table
            sql = "CREATE TABLE TB_DATA_TRAFFIC(ID INTEGER PRIMARY KEY AUTOINCREMENT, TIMESTAMP INTEGER, TOTAL_BYTE_RX_TX INTEGER)";
            db.execSQL(sql);
        }
    }

}
