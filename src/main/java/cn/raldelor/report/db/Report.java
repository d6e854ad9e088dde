/*
 * A Room entity holding one report as an id, a tag and the report's JSON text, all non-null
 * strings.
 */
package cn.raldelor.report.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One stored report row. The schema must stay as ReportDatabase_Impl creates and checks it: three
 * NOT NULL TEXT columns, id as primary key, and the non-unique index index_Report_id.
 */
@Entity(indices = @Index("id"))
public class Report {
    @PrimaryKey
    @NonNull
    public String id;

    @NonNull
    public String tag;

    @NonNull
    public String reportJson;
}
