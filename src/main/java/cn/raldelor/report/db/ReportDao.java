/*
 * Declares the Room queries for the Report table: count rows by tag, fetch up to a limit of rows
 * by tag, insert one row, and delete a batch.
 */
package cn.raldelor.report.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReportDao {
    @Query("select count(*) from Report where tag = :tag")
    int countByTag(String tag);

    @Insert
    long insert(Report report);

    @Query("select * from Report where tag = :tag limit :limit ")
    List<Report> findByTag(String tag,int limit);

    @Delete
    void delete(List<Report> reports);

}
