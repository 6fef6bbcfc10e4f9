/*
 * Collects stateless string helpers: emptiness and phone checks, MD5 hex digests, concatenation,
 * size and date formatting, asset reading, age calculation and chat timestamps. The date helpers
 * create a new SimpleDateFormat on each call and, like Calendar, work in the device's default time
 * zone.
 */
package com.dalbevex.fanscircle.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String mobile) {
        // matches needs the whole string to match, so "+86" prefixes or surrounding spaces fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String stringToMD5(String str) {
        try {
            // MD5 and UTF-8 are present on every Java platform, so the catch is not expected to
            // run; a null str throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255 so %02x always gives two
                // digits; byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null arguments are skipped; no arguments gives "".
     */
    public static String combineStrings(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * A byte count in B, KB or MB with one decimal.
     */
    public static String generateFileSize(long size) {
        // Thresholds are binary: 1023 gives "1023B", 1536 gives "1.5KB", 1048576 gives "1.0MB";
        // Locale.US keeps a dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * Reads the whole asset as UTF-8 text; a missing or unreadable asset gives "".
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses a date in the given pattern to milliseconds; 0 when it can't be parsed.
     */
    public static long revertDateToTimeStamp(String pattern, String date) {
        try {
            // Locale.CHINA governs month and weekday names in the pattern; a null date or pattern
            // throws NullPointerException, which is caught and also yields 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDate(long time, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Whole years from the birth date to today; throws when the birth date lies in the future.
     */
    public static long getAge(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        if (born.after(now)) {
            throw new IllegalArgumentException("The birth date is in the future");
        }
        // A year is taken off when this year's birthday has not yet come: born on day 20 of some
        // month and checked on day 19 of that month 24 calendar years later gives 23.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Chat time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String format2ChatTime(long time) {
        return format2ChatTime(time, false);
    }

    /**
     * As format2ChatTime(long); with withTime, days before today also get " HH:mm".
     */
    public static String format2ChatTime(long time, boolean withTime) {
        // DAY_OF_YEAR is compared only within one calendar year, so any time from another year
        // gets the full date, and a later time in this year gives a negative difference and its
        // MM-dd.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hm = formatDate(time, "HH:mm");
        String day;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            // Example: today is day 100; a time on day 99 gives "昨天" (yesterday), one on day 95
            // gives its MM-dd. HH:mm is 24-hour.
            day = days == 1 ? "昨天" : formatDate(time, "MM-dd");
        } else {
            day = formatDate(time, "yyyy-MM-dd");
        }
        // Times from today never get a day part, whether withTime is set or not.
        return withTime ? day + " " + hm : day;
    }
}
