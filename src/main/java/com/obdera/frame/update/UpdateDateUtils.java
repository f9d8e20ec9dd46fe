/*
 * Decides whether an update prompt may be shown by counting whole days since the stored ignore
 * date and comparing them with a given limit. getTodayDate yields a string in the same yyyyMMdd
 * format that the check parses.
 */
package com.obdera.frame.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.obdera.frame.tool.DefaultUpdatePrefs;

public class UpdateDateUtils {

    // //// 判断是否在忽略时间范围内
    public static boolean isWithinIgnoreDays(long days) {
        boolean isWithin;
        // 以下是对用户选择忽略当前更新版本情况下的处理
        if (DefaultUpdatePrefs.getInstance().isUpdateIgnored()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date date = null;
            String ignoreTime = DefaultUpdatePrefs.getInstance().getIgnoreTime();
            try {
                date = format.parse(ignoreTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            GregorianCalendar todayCalendar = new GregorianCalendar();
            GregorianCalendar ignoreCalendar = new GregorianCalendar();
            todayCalendar.setTime(new Date());
            ignoreCalendar.setTime(date);
            // The ignore date parses to midnight, so whole days come from integer division: now
            // minus that midnight of 216,000,000 ms gives 2 days.
            long ignoredDays = (todayCalendar.getTimeInMillis() - ignoreCalendar
                    .getTimeInMillis()) / (24 * 60 * 60 * 1000);// 计算忽略更新天数
            // True means the ignore period has run out and the prompt may show again. Otherwise
            // the result is false and the ignored flag is set again, so later calls still compare
            // against the same stored date.
            if ((double) ignoredDays >= days) isWithin = true;// 忽略期已满，重新提示更新
            else {
                isWithin = false;
                DefaultUpdatePrefs.getInstance().setUpdateIgnored(true);
            }
        } else {
            isWithin = true;
        }
        return isWithin;
    }

    public static String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        return today;
    }

}
