/*
 * Formats and parses dates with a new SimpleDateFormat on each call, using the default locale and
 * time zone, so no formatter state is shared. String-to-string conversion parses with the full
 * yyyy-MM-dd HH:mm:ss pattern and then reformats. Date arithmetic starts from the current Calendar
 * time. Depending on the method, a parse failure comes back as null, as the original string, or as
 * 0.
 */
package com.easy.common.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与日期计算
 */
public class TimeUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYM = "yyyy-MM";
    /**
     * dateFormat holds the same pattern as dateFormatYMDHM.
     */
    public static final String dateFormat = "yyyy-MM-dd HH:mm";

    /**
     * 解析失败返回 null; 字符串尾部多出的部分 (如毫秒) 被忽略
     */
    public static Date getDateByFormat(String strDate, String format) {
        if (strDate == null) {
            return null;
        }
        try {
            // parse reads from the start of the string and stops at the first character it does
            // not need, so "2020-01-02 03:04:05.678" with dateFormatYMDHMS gives 03:04:05. Parsing
            // stays lenient, so "2020-13-01" with dateFormatYMD rolls over to 2021-01-01. A string
            // too short for the pattern throws ParseException and gives null.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringByFormat(Date date, String format) {
        return date == null ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 的时间串转成 format 格式, 无法解析时原样返回
     */
    public static String getStringByFormat(String strDate, String format) {
        // Only input in yyyy-MM-dd HH:mm:ss form parses. For example, "2020-01-02 03:04:05" with
        // dateFormatYMD becomes "2020-01-02", while "2020-01-02" alone is returned unchanged.
        Date date = getDateByFormat(strDate, dateFormatYMDHMS);
        return date == null ? strDate : getStringByFormat(date, format);
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /**
     * 今天之前第 past 天的日期 (yyyy-MM-dd)
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so past 3 on 2021-01-02 gives
        // 2020-12-30; a negative past gives a future date.
        calendar.add(Calendar.DAY_OF_YEAR, -past);
        return getStringByFormat(calendar.getTime(), dateFormatYMD);
    }

    public static String getFirstDayOfMonth(String format) {
        Calendar calendar = Calendar.getInstance();
        // Only the day field is reset; the time of day stays at the current time, which shows when
        // format includes hours.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return getStringByFormat(calendar.getTime(), format);
    }

    /**
     * a 晚于 b 返回 1, 早于返回 -1, 相同或无法解析返回 0
     */
    public static int compareDate(String a, String b, String format) {
        Date da = getDateByFormat(a, format);
        Date db = getDateByFormat(b, format);
        if (da == null || db == null) {
            return 0;
        }
        return Integer.signum(da.compareTo(db));
    }
}
