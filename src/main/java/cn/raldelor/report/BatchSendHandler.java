/*
 * Uploads all cached reports for one tag in batches. handle counts the tag's rows, then loops: it
 * fetches up to limit rows, trims the batch by size, joins the rows into one JSON array and
 * uploads it. Sent rows are deleted only after a successful upload. The loop ends when the count
 * reaches zero or an upload fails, and any rows not sent stay in the database. ReportDispatcher
 * runs this handler for type 2.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchSendHandler implements ReportHandler<BatchSendTask> {

    @Override
    public void handle(BatchSendTask task) {
        ReportDatabase db = task.getDatabase();
        ReportUploader uploader = task.getUploader();
        String tag = task.getTag();
        int limit = task.getLimit();
        // A limit of zero (the default when the intent carries none) or a negative limit falls
        // back to 100 rows per batch.
        if (limit <= 0) {
            limit = 100;
        }

        int count = db.reportDao().countByTag(tag);
        if (count == 0) {
            Logger.log(tag + "没有需要上报的数据....");
            return;
        }
        // The logged batch count is a ceiling division: 250 rows at 100 per batch gives 2 + 1 = 3.
        // The byte cap can make the real number of batches higher.
        Logger.log(String.format(tag + "有%d条数据，每次上报%d条，将分%d批上报",
                count,
                limit,
                count % limit == 0 ? count / limit : (count / limit + 1)));

        // The count is re-read after every delete, so rows inserted during the run are sent in the
        // same run.
        while(count != 0) {
            List<Report> reportList = db.reportDao().findByTag(tag, limit);
            // 每批数据总大小不超过500KB
            List<Report> subList = new ArrayList<>();
            if (reportList != null) {
                long acc = 0;
                for (Report report : reportList) {
                    // Size is measured with getBytes in the platform default charset, so multibyte
                    // text counts by its encoded length.
                    acc += report.reportJson.getBytes().length;
                    // Stops at the first row that would push the total past 500 KB. For example,
                    // rows of 200 KB each send only the first two. A first row over 500 KB goes alone.
                    if (acc <= 500 * 1024 || subList.isEmpty()) {
                        subList.add(report);
                    } else {
                        break;
                    }
                }
            }

            // Reversed before joining, so the payload order is the opposite of findByTag's order.
            Collections.reverse(subList);
            String json = buildJsonArray(subList);
            // On failure nothing is deleted and the loop stops, so the same rows stay cached
            // instead of being retried endlessly here.
            if (!this.upload(uploader, json, tag)) {
                break;
            }

            // Only the rows in this payload are deleted. Rows cut by the size cap stay and come
            // back in the next findByTag query.
            db.reportDao().delete(subList);
            count = db.reportDao().countByTag(tag);
        }
    }

    private boolean upload(ReportUploader uploader, String json, String tag) {
        try {
            if (uploader.upload(tag, json)) {
                Logger.log(tag + "埋点已成功上报数据：" + json);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log(tag + "埋点上报发生异常的数据：" + json);
        return false;
    }

    private String buildJsonArray(List<Report> reports) {
        // Joins the already serialised JSON strings with commas, so {a} and {b} become [{a},{b}].
        // The character removed before the closing bracket is the trailing comma.
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (Report report : reports) {
            sb.append(report.reportJson);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int getType() {
        // Type 2 makes ReportDispatcher build a BatchSendTask from the intent's tag and limit.
        return 2;
    }
}
