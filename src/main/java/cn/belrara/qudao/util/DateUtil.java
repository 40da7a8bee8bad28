/*
 * Wraps java.util.Date: the current instant, and formatting by a pattern in the default locale and
 * time zone.
 */
package cn.belrara.qudao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    // 当前时间
    public static Date getNowDate() {
        return new Date();
    }

    // 按 format (如 "yyyy-MM-dd") 格式化日期
    public static String DateToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
