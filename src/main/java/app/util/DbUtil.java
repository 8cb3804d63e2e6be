/*
 * Null-tolerant helpers for closing cursors and databases and ending transactions.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DbUtil {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            // Ends an open transaction before closing. Without setTransactionSuccessful,
            // endTransaction rolls the work back.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
    }

    public static void endTransactionQuietly(SQLiteDatabase database) {
        // Does nothing when the database is null or has no active transaction.
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }
}
