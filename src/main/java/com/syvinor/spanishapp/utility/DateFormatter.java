package com.syvinor.spanishapp.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static DateFormatter mInstance;

    /**
     * Screens that follow connectivity and clock changes.
     */
    public interface NetworkChangeListener {
        void AppLastActiveTimeStamp(long appActiveTimeStamp);

        void OnDateTimeChanged();

        void OnNetworkChanged(boolean isOnline);
    }

    public static synchronized DateFormatter getInstance() {
        if (mInstance == null) {
            mInstance = new DateFormatter();
        }
        return mInstance;
    }

    /**
     * True when at least `days` whole days have passed since timeStamp (ms). A clock set back
     * before timeStamp gives false.
     */
    public boolean compareTwoTimeStamps(long timeStamp, int days) {
        long diffDays = (System.currentTimeMillis() - timeStamp) / DAY_MILLIS;
        return diffDays >= days;
    }

    /**
     * Format 1 is the date only ("dd-MM-yyyy"); any other value adds the time
     * ("dd-MM-yyyy HH:mm:ss"). Uses the device time zone.
     */
    public String convertTimeStampToDate(long timeStamp, int format) {
        String pattern = format == 1 ? "dd-MM-yyyy" : "dd-MM-yyyy HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeStamp));
    }
}
