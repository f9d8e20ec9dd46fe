/*
 * Formats how long ago a timestamp was as a short Chinese relative-time label, by comparing
 * calendar fields rather than elapsed milliseconds. getShiCha wraps a millisecond time in a Date
 * and delegates to getCreateAt. getCreateAt checks year, month, day, hour and minute in turn and
 * reports the first field whose current value is ahead.
 */
package com.obdera.taizhou.phone.jpush.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    @SuppressWarnings("deprecation")
    public static String getShiCha(long time) {
        Date date = new Date(time);
        return getCreateAt(date);
    }

    public static String getCreateAt(Date date) {
        Calendar calendar = Calendar.getInstance();
        String ret = "";
        // Date.getYear counts from 1900, and getMonth is zero-based like Calendar.MONTH, so these
        // fields compare directly.
        if (calendar.get(Calendar.YEAR) - (date.getYear() + 1900) > 0) {
            int yearNum = calendar.get(Calendar.YEAR)
                    - (date.getYear() + 1900);
            // When the dates are exactly one year apart, months are counted across the boundary: a
            // stored November (10) with a current February (1) gives 12 - 10 = 2, plus 1 = 3, so
            // "3月前". A total of 12 or more falls back to years.
            if (yearNum == 1) {
                int monthNum = 12 - date.getMonth();
                int sumMonthCount = calendar.get(Calendar.MONTH) + monthNum;
                if (sumMonthCount < 12) {
                    ret = sumMonthCount + "月前";
                } else {
                    ret = yearNum + "年前";
                }
            } else {
                ret = yearNum + "年前";
            }
        } else {
            if (calendar.get(Calendar.MONTH) - date.getMonth() > 0) {
                ret = calendar.get(Calendar.MONTH) - date.getMonth() + "月前";
            } else {
                // Only one field is compared at each level, so 23:50 yesterday against 00:10 today
                // gives a day difference of 1 rather than a count of minutes.
                if (calendar.get(Calendar.DATE) - date.getDate() > 0) {
                    ret = calendar.get(Calendar.DATE) - date.getDate() + "天前";
                } else if (calendar.get(Calendar.HOUR_OF_DAY)
                        - date.getHours() > 0) {
                    ret = calendar.get(Calendar.HOUR_OF_DAY) - date.getHours()
                            + "小时前";
                } else if (calendar.get(Calendar.MINUTE)
                        - date.getMinutes() > 0) {
                    ret = calendar.get(Calendar.MINUTE) - date.getMinutes()
                            + "分钟前";
                } else {
                    // Reached when no field is ahead, including a time within the same minute; the
                    // label is then always one minute.
                    ret = "1分钟前";
                }
            }
        }
        return ret;
    }
}
