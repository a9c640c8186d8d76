/*
 * Declares a SQLite database handle: transaction control, statement compilation, queries returning
 * Android cursors (optionally from SqliteQuery objects with a CancellationSignal), raw execution
 * and metadata, with close inherited from Closeable.
 */
package db.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {

  boolean isOpen();

  boolean inTransaction();

  void beginTransaction();

  void endTransaction();

  void setTransactionSuccessful();

  SqliteStatementResult compileStatement(String sql);

  Cursor query(String query);

  Cursor queryWithQuery(SqliteQuery query);

  Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellation);

  void execSQL(String query);

  void executeWithArgs(String query, Object[] bindArgs);

  String getPath();

  List getAttachedDatabases();

}
