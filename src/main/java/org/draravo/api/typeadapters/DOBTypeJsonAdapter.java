/*
 * Converts Date values to and from JSON strings. Writing produces UTC with a literal Z. Reading
 * first strips a midnight time part, then tries several patterns in order, and the first
 * successful parse wins. A JSON null yields null. Any other token, or a string that fits no
 * pattern, yields the current time.
 */
package org.draravo.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Used to parse the DOB down and up from string format
 */
public class DOBTypeJsonAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        // SS writes at least two millisecond digits, so 123 ms gives .123 and 5 ms gives .05.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        out.value(isoFormat.format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        String[] formats = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd",
                "MM/dd/yyyy H:mm:ss",
                "MM/dd/yyyy"
        };

        switch (in.peek()) {
            case NULL:
                in.nextNull();
                return null;
            case STRING:
                String dateString = in.nextString();
                // Strip a midnight time part so only the date itself is parsed
                if (dateString.contains("T00:00:00.000Z")) {
                    // For example, 1990-04-12T00:00:00.000Z becomes 1990-04-12. That string has no
                    // Z, so it is later matched by yyyy-MM-dd in the device's default time zone.
                    dateString = dateString.substring(0, dateString.indexOf("T00:00:00.000Z"));
                }
                if (dateString.contains("T00:00:00Z")) {
                    dateString = dateString.substring(0, dateString.indexOf("T00:00:00Z"));
                }

                for (String format : formats) {

                    SimpleDateFormat formatter = new SimpleDateFormat(format);
                    Date date;
                    try {
                        if (dateString.contains("Z")) {
                            // The Z pattern letter expects a numeric offset, so a trailing Z
                            // becomes +0000. For example, 2020-01-02T03:04:05.678Z then matches
                            // the first pattern as UTC.
                            date = formatter.parse(dateString.replaceAll("Z$", "+0000"));
                        } else {
                            date = formatter.parse(dateString);
                        }
                        return date;
                    } catch (ParseException e) {
                        // try the next format
                        continue;
                    }
                }

            // Reached both for non-string tokens and, by falling through, when no pattern matched.
            default:
                // Should we really allow not to pass a date?
                return new Date();
        }
    }
}
