/*
 * Holds a SQL string with optional positional arguments and, when bindTo is called, binds each
 * argument to a statement by its Java type, starting at index 1.
 */
package db.sqlite;

public final class SimpleSqliteQuery implements SqliteQuery {

  private final String sql;
  private final Object[] bindArgs;

  public SimpleSqliteQuery(String query) {
    this(query, null);
  }

  public SimpleSqliteQuery(String query, Object[] bindArgs) {
    this.sql = query;
    this.bindArgs = bindArgs;
  }

  @Override public String getSql() {
    return sql;
  }

  @Override public void bindTo(SqliteStatement statement) {
    bindArgs(statement, bindArgs);
  }

  private static void bindArg(SqliteStatement statement, int position, Object arg) {
    if (arg == null) {
      statement.bindNull(position);
    } else if (arg instanceof byte[]) {
      statement.bindBlob(position, (byte[]) arg);
    } else if (arg instanceof Float) {
      // Float widens to double, since the statement has no float-specific bind.
      statement.bindDouble(position, (Float) arg);
    } else if (arg instanceof Double) {
      statement.bindDouble(position, (Double) arg);
    } else if (arg instanceof Long) {
      statement.bindLong(position, (Long) arg);
    } else if (arg instanceof Integer) {
      // Integer, Short and Byte all widen to long through bindLong.
      statement.bindLong(position, (Integer) arg);
    } else if (arg instanceof Short) {
      statement.bindLong(position, (Short) arg);
    } else if (arg instanceof Byte) {
      statement.bindLong(position, (Byte) arg);
    } else if (arg instanceof String) {
      statement.bindString(position, (String) arg);
    } else if (arg instanceof Boolean) {
      Boolean bool = (Boolean) arg;
      // Booleans are stored as 1 for true and 0 for false.
      statement.bindLong(position, bool ? 1 : 0);
    } else {
      // Any other type, such as a Character, stops binding here, and the arguments before it stay
      // bound.
      throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
          + " Supported types: null, byte[], float, double, long, int, short, byte,"
          + " string");
    }
  }

  /**
   * Binds the given arguments to the provided statement starting with index 1.
   *
   * @param statement The statement to bind the args
   * @param args The list of arguments to bind
   */
  public static void bindArgs(SqliteStatement statement, Object[] args) {
    // A null array, as from the one-argument constructor, binds nothing.
    if (args == null) {
      return;
    }
    int argDex = 0; // one-based
    for (Object arg : args) {
      // Pre-increment makes the first index 1, so for {"a", 5} the calls are bindString(1, "a")
      // then bindLong(2, 5).
      bindArg(statement, ++argDex, arg);
    }
  }
}
