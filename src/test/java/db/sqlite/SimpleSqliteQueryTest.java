/*
 * Checks how SimpleSqliteQuery binds its arguments by binding them onto a real in-memory SQLite
 * statement through wrap and reading back what SQLite stored.
 */
package db.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binds onto a real SQLite statement, handed in by the caller as a SqliteStatement.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleSqliteQueryTest {

    /**
     * Forwards each bind and close to the Android statement, one to one.
     */
    private static SqliteStatement wrap(final SQLiteStatement statement) {
        return new SqliteStatement() {
            public void bindNull(int index) { statement.bindNull(index); }
            public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
            public void bindLong(int index, long value) { statement.bindLong(index, value); }
            public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
            public void bindString(int index, String value) { statement.bindString(index, value); }
            public void close() { statement.close(); }
        };
    }

    @Test
    public void bindsEachSupportedTypeFromIndexOne() {
        // create(null) gives an in-memory database; the untyped column keeps each value's storage
        // class as it was bound.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v)");
        Object[] args = {null, new byte[]{1, 2}, 1.5f, 2.5d, 3L, 4, (short) 5, (byte) 6, "yaman", true, false};
        // One row per argument, so each value's binding is read back on its own.
        for (Object arg : args) {
            SimpleSqliteQuery query = new SimpleSqliteQuery("INSERT INTO t VALUES (?)", new Object[]{arg});
            SQLiteStatement statement = db.compileStatement(query.getSql());
            query.bindTo(wrap(statement));
            statement.executeInsert();
        }
        StringBuilder stored = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT typeof(v), quote(v) FROM t ORDER BY rowid", null)) {
            while (c.moveToNext()) stored.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
        }
        // Floats and doubles bind as real; int, short and byte as integer; booleans as 1 and 0;
        // byte arrays as blob; and null as NULL.
        assertEquals("null:NULL blob:X'0102' real:1.5 real:2.5 integer:3 integer:4 integer:5 integer:6 text:'yaman' integer:1 integer:0",
                stored.toString().trim());

        // Two arguments bind to indexes 1 and 2 in order, so 'a' || 5 gives a5.
        SimpleSqliteQuery two = new SimpleSqliteQuery("SELECT ? || ?", new Object[]{"a", 5});
        SQLiteStatement statement = db.compileStatement(two.getSql());
        two.bindTo(wrap(statement));
        assertEquals("a5", statement.simpleQueryForString());
    }

    @Test
    public void refusesACharacter() {
        // A Character is not a supported type, so the constructor or bindTo throws
        // IllegalArgumentException.
        SQLiteStatement statement = SQLiteDatabase.create(null).compileStatement("SELECT ?");
        assertThrows(IllegalArgumentException.class,
                () -> new SimpleSqliteQuery("SELECT ?", new Object[]{'x'}).bindTo(wrap(statement)));
    }
}
