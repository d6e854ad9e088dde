/*
 * Declares the Room database that holds the Report table at schema version 2 and exposes its DAO.
 * It builds the database from the file BD_report.db and registers a migration from version 1. Each
 * getInstance call builds a new database object rather than reusing one.
 */
package cn.raldelor.report.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = Report.class, version = 2, exportSchema = false)
public abstract class ReportDatabase extends RoomDatabase {

    public abstract ReportDao reportDao();

    /**
     * Rebuilds Report with NOT NULL columns and an id primary key: it copies rows into a temp
     * table, drops the old table, then renames the copy. A version-1 row holding a NULL fails the
     * copy and aborts the migration.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Report.temp` (`id` TEXT NOT NULL, `tag` TEXT NOT NULL, `reportJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
            database.execSQL("CREATE  INDEX `index_Report.temp_id` ON `Report.temp` (`id`)");

            database.execSQL("INSERT INTO `Report.temp` (`id`, `tag`, `reportJson`) SELECT `id`, `tag`, `reportJson` FROM `Report`");
            database.execSQL("DELETE FROM `sqlite_sequence` WHERE name = 'Report'");
            database.execSQL("DROP TABLE `Report`;");
            database.execSQL("ALTER TABLE `Report.temp` RENAME TO `Report`");
        }
    };

    public static ReportDatabase getInstance(Context context) {
       // The application context is passed so that the database does not hold on to a
       // shorter-lived context.
       RoomDatabase.Builder<ReportDatabase> builder = Room.databaseBuilder(
               context.getApplicationContext(), ReportDatabase.class, "BD_report.db");

        builder.addMigrations(MIGRATION_1_2);

        return builder.build();
    }
}
