/*
 * Pins TimeFormatter's texts for a count of seconds. The long form names at most the two largest
 * units, spelled out or abbreviated by the boolean flag. The short form is bracketed and names a
 * single unit.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The countdown and expiry texts of chats, scheduled rows and message options. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationNamesTheTwoLargestUnits() {
        assertEquals("1 second", TimeFormatter.formatDuration(1, context, false));
        assertEquals("45 seconds", TimeFormatter.formatDuration(45, context, false));
        assertEquals("2 minutes 5 seconds", TimeFormatter.formatDuration(125, context, false));
        assertEquals("2 minutes", TimeFormatter.formatDuration(120, context, false));
        assertEquals("1h 1m", TimeFormatter.formatDuration(3660, context, true));
        // 7259 s is 2 h 0 min 59 s: the second unit after hours is minutes, which is zero, so only
        // hours show, and the 59 seconds never take its place.
        assertEquals("2 hours", TimeFormatter.formatDuration(7259, context, false));
        // Days drop the minutes of the remainder, and a remainder under an hour altogether.
        assertEquals("1 day 1 hour", TimeFormatter.formatDuration(90061, context, false));
        // 86459 = 86400 + 59, a remainder under an hour, so only the day shows.
        assertEquals("1 day", TimeFormatter.formatDuration(86459, context, false));
        assertEquals("2d 2h", TimeFormatter.formatDuration(2 * 86400 + 7200, context, true));
    }

    @Test
    public void shortDurationCountsWholeUnitsOneUp() {
        assertEquals("[59s]", TimeFormatter.formatDurationShort(59, context));
        // Seconds show as given, but larger units show the whole count plus one: 61 s holds one
        // whole minute and reads [2m], 3600 s reads [2h], and 172801 s reads [3d].
        assertEquals("[2m]", TimeFormatter.formatDurationShort(61, context));
        assertEquals("[2h]", TimeFormatter.formatDurationShort(3600, context));
        assertEquals("[3d]", TimeFormatter.formatDurationShort(2 * 86400 + 1, context));
    }
}
