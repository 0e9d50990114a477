/*
 * Checks that the app's shared Gson and a DOBTypeJsonAdapter read the same date strings to the
 * same instants, return null for JSON null, differ only on date-of-birth midnights, and write UTC
 * text that they read back. The device zone is switched to Asia/Kolkata so strings without an
 * offset, read in that zone, land on a different instant than UTC would give. The previous zone is
 * restored afterwards so later tests see it unchanged.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.draravo.api.SafetyNetApi;
import org.draravo.api.typeadapters.DOBTypeJsonAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date JSON adapters (job 18): the app's Gson (DateTypeJsonAdapter) and DOBTypeJsonAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DateAdaptersTest {

    /**
     * Builds the expected instant for a wall-clock time in the given zone; month is 1-based here
     * and converted to Calendar's 0-based month, so 11 means November.
     */
    private static Date date(TimeZone zone, int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    @Test
    public void adaptersReadEachFormatAndWriteUtc() throws Exception {
        TimeZone device = TimeZone.getDefault();
        // A device zone away from UTC, so local and UTC readings differ.
        TimeZone kolkata = TimeZone.getTimeZone("Asia/Kolkata");
        // Must be set before any parsing, since the formats without a zone are expected to resolve
        // at Kolkata wall-clock time.
        TimeZone.setDefault(kolkata);
        try {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            Gson gson = SafetyNetApi.getGson();
            TypeAdapter<Date> dob = new DOBTypeJsonAdapter();
            // Each pair is input text and expected instant; "+0100" is one hour ahead of UTC, so
            // 10:00 there is 09:00 UTC.
            Object[][] cases = {
                    {"2026-11-01T10:00:00.250Z", date(utc, 2026, 11, 1, 10, 0, 0, 250)},
                    {"2026-11-01T10:00:00.250+0100", date(utc, 2026, 11, 1, 9, 0, 0, 250)},
                    {"2026-11-01T10:00:00Z", date(utc, 2026, 11, 1, 10, 0, 0, 0)},
                    {"2026-11-01", date(kolkata, 2026, 11, 1, 0, 0, 0, 0)},
                    {"11/01/2026 9:05:07", date(kolkata, 2026, 11, 1, 9, 5, 7, 0)},
                    {"11/01/2026", date(kolkata, 2026, 11, 1, 0, 0, 0, 0)},
            };
            for (Object[] c : cases) {
                String json = "\"" + c[0] + "\"";
                assertEquals(json, c[1], gson.fromJson(json, Date.class));
                assertEquals(json, c[1], dob.fromJson(json));
            }
            assertNull(gson.fromJson("null", Date.class));
            assertNull(dob.fromJson("null"));

            // A date of birth at UTC midnight is that day at local midnight; other dates keep the instant.
            assertEquals(date(kolkata, 1990, 5, 1, 0, 0, 0, 0), dob.fromJson("\"1990-05-01T00:00:00.000Z\""));
            assertEquals(date(kolkata, 1990, 5, 1, 0, 0, 0, 0), dob.fromJson("\"1990-05-01T00:00:00Z\""));
            assertEquals(date(utc, 1990, 5, 1, 0, 0, 0, 0), gson.fromJson("\"1990-05-01T00:00:00.000Z\"", Date.class));

            // Both write UTC, milliseconds as at least two digits, and read that back.
            Date written = date(utc, 2026, 11, 1, 9, 15, 30, 250);
            assertEquals("\"2026-11-01T09:15:30.250Z\"", gson.toJson(written));
            assertEquals("\"2026-11-01T09:15:30.250Z\"", dob.toJson(written));
            Date fewMillis = date(utc, 2026, 11, 1, 9, 15, 30, 5);
            // Five milliseconds are written as "05", and the round trips below expect 5 ms back,
            // so the fraction digits are read as a count of milliseconds, not as a decimal
            // fraction.
            assertEquals("\"2026-11-01T09:15:30.05Z\"", gson.toJson(fewMillis));
            assertEquals(fewMillis, gson.fromJson(gson.toJson(fewMillis), Date.class));
            assertEquals(fewMillis, dob.fromJson(dob.toJson(fewMillis)));
        } finally {
            // Runs even when an assertion fails, so the zone change never leaks into other tests.
            TimeZone.setDefault(device);
        }
    }
}
