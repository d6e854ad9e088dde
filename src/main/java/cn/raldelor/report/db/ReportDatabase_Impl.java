/*
 * Connects ReportDatabase to Room's runtime. It creates one DAO per database object on first use,
 * tells the invalidation tracker which table to watch, and supplies the open helper that creates,
 * drops, opens and validates the schema. Room compares the identity hash stored in
 * room_master_table with the one given to RoomOpenHelper to decide whether the file matches this
 * schema. On a version change, Room runs the registered migrations and then validateMigration.
 * createAllTables and validateMigration describe the same table, so a schema change must update
 * both along with the hash.
 */
package cn.raldelor.report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ReportDatabase_Impl extends ReportDatabase {
    /**
     * The field is volatile so that the unlocked first check sees a DAO that another thread has
     * fully constructed.
     */
    private volatile ReportDao reportDao;

    public ReportDatabase_Impl() {
    }

    @Override
    public ReportDao reportDao() {
        // The fast path skips the lock once the DAO exists. The second check inside the lock stops
        // two racing threads from each building a DAO.
        if (this.reportDao != null) {
            return this.reportDao;
        } else {
            synchronized(this) {
                if (this.reportDao == null) {
                    this.reportDao = new ReportDao_Impl(this);
                }

                return this.reportDao;
            }
        }
    }

    /**
     * Empties the Report table in one transaction; the schema and room_master_table stay.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Report`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to the tables named here notify registered observers.
        return new InvalidationTracker(this, new String[]{"Report"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to the delegate is the schema version, matching @Database(version = 2).
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Creates the schema on a fresh file. It must produce exactly what the check in
                // validateMigration expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Report` (`id` TEXT NOT NULL, `tag` TEXT NOT NULL, `reportJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE  INDEX `index_Report_id` ON `Report` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The single fixed row holds the identity hash, which later opens compare against
                // the compiled schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f09e0e6657bb6b3ca3a2acaa810017e1\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only Report; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `Report`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered. An indexed loop calls each callback
                // in order.
                if (ReportDatabase_Impl.this.mCallbacks != null) {
                    int _i = 0;

                    for(int _size = ReportDatabase_Impl.this.mCallbacks.size(); _i < _size; ++_i) {
                        ReportDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker is set up before user
                // callbacks run, so those callbacks see an initialised database.
                ReportDatabase_Impl.this.mDatabase = _db;
                ReportDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ReportDatabase_Impl.this.mCallbacks != null) {
                    int _i = 0;

                    for(int _size = ReportDatabase_Impl.this.mCallbacks.size(); _i < _size; ++_i) {
                        ReportDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Every column is TEXT and NOT NULL. The last argument is the primary-key
                // position: 1 for id and 0 for the others.
                HashMap<String, TableInfo.Column> _columnsReport = new HashMap<>(3);
                _columnsReport.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsReport.put("tag", new TableInfo.Column("tag", "TEXT", true, 0));
                _columnsReport.put("reportJson", new TableInfo.Column("reportJson", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysReport = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesReport = new HashSet<>(1);
                _indicesReport.add(new TableInfo.Index("index_Report_id", false, Arrays.asList("id")));
                TableInfo _infoReport = new TableInfo("Report", _columnsReport, _foreignKeysReport, _indicesReport);
                // Reads the live table shape from SQLite. Any difference TableInfo.equals finds
                // throws, and the message shows both the expected and the found shape.
                TableInfo _existingReport = TableInfo.read(_db, "Report");
                if (!_infoReport.equals(_existingReport)) {
                    throw new IllegalStateException("Migration didn't properly handle Report(cn.raldelor.report.db.Report).\n Expected:\n" + _infoReport + "\n" + " Found:\n" + _existingReport);
                }
            }
        }, "f09e0e6657bb6b3ca3a2acaa810017e1");
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(callback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }
}
