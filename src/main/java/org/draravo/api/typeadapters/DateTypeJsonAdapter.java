/*
 * Converts Date values to and from JSON strings. Writing produces UTC with a literal Z. Reading
 * tries several patterns in order and returns the first one that parses. A JSON null yields null,
 * and anything else that fails yields the current time.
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

public class DateTypeJsonAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        out.value(isoFormat.format(value));

    }

    @Override
    public Date read(JsonReader in) throws IOException {

        // Patterns without a zone parse in the device's default time zone.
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

                for (String format : formats) {

                    SimpleDateFormat formatter = new SimpleDateFormat(format);
                    Date date;
                    try {
                        if (dateString.contains("Z")) {
                            // For example, 2021-03-04T05:06:07Z becomes 2021-03-04T05:06:07+0000.
                            // It fails the first pattern because it has no milliseconds, then
                            // matches the second.
                            date = formatter.parse(dateString.replaceAll("Z$", "+0000"));
                        } else {
                            date = formatter.parse(dateString);
                        }
                        return date;
                    } catch (ParseException e) {
                        // COntinue to next format
                        continue;
                    }
                }

            // Reached for non-string tokens and, by falling through the loop, when no pattern
            // matched.
            default:
                // Should we really allow not to pass a date?
                return new Date();

        }
    }
}
