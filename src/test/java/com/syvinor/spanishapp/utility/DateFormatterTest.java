package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The trending list refreshes once a day and the local notifications every 7 days.
 */
public class DateFormatterTest {
    private static final long HOUR = 60L * 60 * 1000;

    @Test
    public void wholeDaysMustHavePassed() {
        long now = System.currentTimeMillis();
        DateFormatter f = DateFormatter.getInstance();
        assertFalse(f.compareTwoTimeStamps(now - 23 * HOUR, 1));
        assertTrue(f.compareTwoTimeStamps(now - 25 * HOUR, 1));
        assertFalse(f.compareTwoTimeStamps(now - 6 * 24 * HOUR, 7));
        assertTrue(f.compareTwoTimeStamps(now - 7 * 24 * HOUR, 7));
        // A clock set back before the stored time does not trigger a refresh.
        assertFalse(f.compareTwoTimeStamps(now + 48 * HOUR, 1));
    }
}
