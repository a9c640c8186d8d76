/*
 * Callers prepare a statement from getSql, then let bindTo fill in its arguments.
 */
package db.sqlite;

/**
 * A SQL string and the arguments it binds onto a statement handed in by the caller.
 */
public interface SqliteQuery {

  String getSql();

  void bindTo(SqliteStatement statement);
}
