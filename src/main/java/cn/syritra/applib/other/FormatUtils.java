/*
 * Static helpers for formatting dates and checking numeric text.
 */
package cn.syritra.applib.other;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化与校验
 */
public class FormatUtils {

    /**
     * 毫秒时间 -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String toDateTime(long millis) {
        // A new SimpleDateFormat is made on each call, since instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 是否为数字文本(可带负号与小数)，null为false
     */
    public static boolean isNumber(String str) {
        // "-1.5" and "42" match; "+1", ".5" and "1." do not.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
