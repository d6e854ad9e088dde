package cn.raldelor.report.db;

import androidx.room.RoomDatabase;
import androidx.room.d_2;
import androidx.room.g;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ReportDatabase_Impl extends ReportDatabase {
    private volatile ReportDao reportDao;

    public ReportDatabase_Impl() {
    }

    /**
     * Double-checked lazy creation. The field is volatile so a DAO built on one thread is seen
     * fully built on others. It yields one DAO per database.
     */
    @Override
    public ReportDao reportDao() {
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

    @Override
    protected d_2 d() {
        return new d_2(this, new String[]{"Report"});
    }

    @Override
    protected a.k.a.c_2 a(androidx.room.a_2 configuration) {
        // The 2 must equal the @Database version. The hash passed below must equal the one written
        // into room_master_table.
        g callback = new g(configuration, new g.a_2(2) {
            @Override
            public void a(a.k.a.b_2 _db) {
                // Creates the schema on a fresh file. It must produce exactly what the check in e
                // expects.
                _db.c("CREATE TABLE IF NOT EXISTS `Report` (`id` TEXT NOT NULL, `tag` TEXT NOT NULL, `reportJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE  INDEX `index_Report_id` ON `Report` (`id`)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash. It must be the same string as the one passed to
                // the helper below.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f09e0e6657bb6b3ca3a2acaa810017e1\")");
            }

            @Override
            public void b(a.k.a.b_2 _db) {
                _db.c("DROP TABLE IF EXISTS `Report`");
            }

            @Override
            protected void c(a.k.a.b_2 _db) {
                // g is null when no callbacks were registered. An indexed loop calls each callback
                // in order.
                if (ReportDatabase_Impl.this.g != null) {
                    int _i = 0;

                    for(int _size = ReportDatabase_Impl.this.g.size(); _i < _size; ++_i) {
                        ((RoomDatabase.b_2)ReportDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }

            }

            @Override
            public void d(a.k.a.b_2 _db) {
                ReportDatabase_Impl.this.a_5 = _db;
                ReportDatabase_Impl.this.a(_db);
                if (ReportDatabase_Impl.this.g != null) {
                    int _i = 0;

                    for(int _size = ReportDatabase_Impl.this.g.size(); _i < _size; ++_i) {
                        ((RoomDatabase.b_2)ReportDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }

            }

            // Compares the live Report table with the expected one: three NOT NULL TEXT columns
            // and one non-unique index on id. Any difference throws IllegalStateException listing
            // both, so a migration must produce exactly this shape.
            @Override
            protected void e(a.k.a.b_2 _db) {
                HashMap<String, androidx.room.k.a_2.a_3> _columnsReport = new HashMap<>(3);
                // The last argument is the primary-key position: 1 for id, 0 for columns outside
                // the key.
                _columnsReport.put("id", new androidx.room.k.a_2.a_3("id", "TEXT", true, 1));
                _columnsReport.put("tag", new androidx.room.k.a_2.a_3("tag", "TEXT", true, 0));
                _columnsReport.put("reportJson", new androidx.room.k.a_2.a_3("reportJson", "TEXT", true, 0));
                HashSet<androidx.room.k.a_2.b_2> _foreignKeysReport = new HashSet<>(0);
                HashSet<androidx.room.k.a_2.d_2> _indicesReport = new HashSet<>(1);
                _indicesReport.add(new androidx.room.k.a_2.d_2("index_Report_id", false, Arrays.asList("id")));
                androidx.room.k.a_2 _infoReport = new androidx.room.k.a_2("Report", _columnsReport, _foreignKeysReport, _indicesReport);
                androidx.room.k.a_2 _existingReport = androidx.room.k.a_2.a(_db, "Report");
                if (!_infoReport.equals(_existingReport)) {
                    throw new IllegalStateException("Migration didn't properly handle Report(cn.raldelor.report.db.Report).\n Expected:\n" + _infoReport + "\n" + " Found:\n" + _existingReport);
                }
            }
        }, "f09e0e6657bb6b3ca3a2acaa810017e1");
        a.k.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.k.a.c_2.b_2.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(callback);
        return configuration.a.a(_sqliteConfigBuilder.a());
    }
}
