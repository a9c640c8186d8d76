/*
 * Binding side of a prepared statement, which SimpleSqliteQuery.bindArgs calls with one-based
 * indexes.
 */
package db.sqlite;

import java.io.Closeable;

public interface SqliteStatement extends Closeable {

  void bindNull(int index);

  void bindDouble(int index, double value);

  void bindLong(int index, long value);

  void bindBlob(int index, byte[] value);

  void bindString(int index, String value);
}
