/*
 * Holds a reminder's title, description and location plus start, end and preMinutes. The times are
 * long because millisecond values above 2147483647, which is under 25 days, overflow an int.
 */
package cn.raldelor.hybrid.api.controller.util;

import java.io.Serializable;

//日历提醒参数, 时间为毫秒
public class AddCalendarReminderParams implements Serializable {

    private String title;
    private String description;
    private String location;
    private long startTime;
    private long endTime;
    private int preMinutes;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPreMinutes() {
        return preMinutes;
    }
}
