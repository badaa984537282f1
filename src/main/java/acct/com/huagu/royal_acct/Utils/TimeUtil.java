/*
 * Turns epoch milliseconds into text in the device's default time zone, building a new formatter
 * on each call so no SimpleDateFormat is shared between threads.
 */
package acct.com.huagu.royal_acct.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String timeString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
