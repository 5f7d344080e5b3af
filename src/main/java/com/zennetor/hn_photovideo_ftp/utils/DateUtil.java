/*
 * Converts second counts into clock-style strings.
 */
package com.zennetor.hn_photovideo_ftp.utils;

public class DateUtil {

    /**
     * 秒数转为 "mm:ss"，满一小时为 "hh:mm:ss"
     */
    public static String convertSecToTimeString(int seconds) {
        // Minutes wrap at 60, so 3725 yields 02:05 here and 01:02:05 once the hour prefix is
        // added.
        String time = String.format("%02d:%02d", seconds / 60 % 60, seconds % 60);
        return seconds < 3600 ? time : String.format("%02d:", seconds / 3600) + time;
    }
}
