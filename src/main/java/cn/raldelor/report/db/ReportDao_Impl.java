/*
 * Implements ReportDao by binding Report fields into SQLite statements by hand. Insert and delete
 * go through two adapters built once in the constructor, and each runs inside a database
 * transaction. The two reads acquire a pooled RoomSQLiteQuery, bind its arguments, walk a Cursor,
 * and release both in a finally block. Placeholder numbers in each bind method follow the column
 * order in that adapter's createQuery string, so the two must change together.
 */
package cn.raldelor.report.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class ReportDao_Impl implements ReportDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Report> insertionAdapter;
    /**
     * Binds only id, so delete matches rows by primary key alone; the tag and reportJson of the
     * passed objects play no part.
     */
    private final EntityDeletionOrUpdateAdapter<Report> deletionAdapter;

    public ReportDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Report>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Report value) {
                // Placeholder 1 is id. A null field binds SQL NULL, which the NOT NULL columns
                // reject, so insert then throws.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

                if (value.tag == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.tag);
                }

                if (value.reportJson == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.reportJson);
                }

            }

            @Override
            public String createQuery() {
                // With OR ABORT, a duplicate id breaks the primary key and the statement fails.
                // The exception leaves insert() after the transaction rolls back.
                return "INSERT OR ABORT INTO `Report`(`id`,`tag`,`reportJson`) VALUES (?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Report>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Report value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Report` WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(Report report) {
        // beginTransaction, setTransactionSuccessful and endTransaction bracket a transaction. If
        // the adapter throws, the success mark is skipped and endTransaction rolls the write back.
        this.database.beginTransaction();
        long _result;
        try {
            // Returns the SQLite rowid of the new row, not the text id.
            _result = this.insertionAdapter.insertAndReturnId(report);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return _result;
    }

    @Override
    public void delete(List<Report> reports) {
        this.database.beginTransaction();
        try {
            // Runs the one-row DELETE once per list element. Ids with no match delete nothing and
            // raise no error, and the whole list commits or rolls back as one.
            this.deletionAdapter.handleMultiple(reports);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Report> findByTag(String tag, int limit) {
        // The second placeholder takes the limit. For example, 0 returns an empty list, and a
        // negative value means no limit in SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Report where tag = ? limit ? ", 2);
        // A null tag binds NULL, and `tag = NULL` is never true in SQL, so no rows match;
        // countByTag likewise returns 0 for a null tag.
        if (tag == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tag);
        }

        _statement.bindLong(2, limit);
        Cursor _cursor = this.database.query(_statement);
        List<Report> _result;
        try {
            // A missing column throws here, before the loop could read the wrong field.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
            int _cursorIndexOfReportJson = _cursor.getColumnIndexOrThrow("reportJson");
            _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                Report _item;
                _item = new Report();
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.tag = _cursor.getString(_cursorIndexOfTag);
                _item.reportJson = _cursor.getString(_cursorIndexOfReportJson);
                _result.add(_item);
            }
        } finally {
            // The cursor is closed and the statement is returned to Room's pool even if mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public int countByTag(String tag) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from Report where tag = ?", 1);
        if (tag == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tag);
        }

        Cursor _cursor = this.database.query(_statement);
        try {
            // count(*) always yields one row, so the 0 branch covers only an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;   //对应的int值
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
