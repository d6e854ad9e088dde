/*
 * Turns a byte count into a short readable size for log lines, picking GB, MB or KB by 1024-based
 * thresholds and keeping two truncated decimals, or plain bytes below 1024.
 */
package app.picker;

public class FileSizeFormatter {

    public static String formatSize(long fileSize) {//将文件大小转换为kb等数据以便日志记录
        String fileSizeString = null;
        if (fileSize >= 1073741824) {
            float number = (float) fileSize / 1073741824.0F;
            int _index = String.valueOf(number).indexOf(".");
            fileSizeString = (number + "000").substring(0, _index + 3) + "GB";
        } else if (fileSize >= 1048576) {
            float number = (float) fileSize / 1048576.0F;
            int _index = String.valueOf(number).indexOf(".");
            fileSizeString = (number + "000").substring(0, _index + 3) + "MB";
        } else if (fileSize >= 1024) {
            float number = (float) fileSize / 1024.0F;
            int _index = String.valueOf(number).indexOf(".");
            // Padding with "000" makes sure two digits follow the dot; for 1536 bytes, 1.5 becomes
            // "1.5000", the dot is at index 1, and substring(0, 4) gives "1.50KB".
            fileSizeString = (number + "000").substring(0, _index + 3) + "KB";
        } else if (fileSize < 1024) {
            fileSizeString = Long.toString(fileSize) + "B";
        }

        return fileSizeString;
    }
}
