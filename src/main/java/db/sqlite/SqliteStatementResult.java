/*
 * Bindable statement that can also run as an insert or an update/delete.
 */
package db.sqlite;

public interface SqliteStatementResult extends SqliteStatement {

  long executeInsert();

  int executeUpdateDelete();
}
