/*
 * Turns an ffmpeg progress timestamp into milliseconds.
 */
package helpers;

/** Parses ffmpeg's "time=" values. */
public class TimeParser {

    /** "HH:MM:SS.xx" in ms, e.g. "00:01:02.50" gives 62500.0. */
    public static double parseTime(String time) {
        // Needs three colon-separated fields; hours and minutes must be integers, and seconds are
        // rounded to whole ms.
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 3600000L + Long.parseLong(parts[1]) * 60000L
                + Math.round(Double.parseDouble(parts[2]) * 1000);
    }
}
