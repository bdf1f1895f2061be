/*
 * Parses JSON string values into Date objects with a SimpleDateFormat pattern fixed at
 * construction, trimming long timestamps first and returning null when the pattern does not match.
 */
package com.minomex.www.carchat.Gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {

    private SimpleDateFormat formatter;

    public DateDeserializer(String format) {
        formatter = new SimpleDateFormat(format);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String j = json.getAsString();
        formatter.setTimeZone(TimeZone.getDefault());
        // When a string is over 23 characters, only the first 23 are kept, plus a trailing Z if
        // present; a trailing Z also switches the formatter to UTC for this call.
        // For example, 2020-01-01T10:20:30.1234567Z becomes 2020-01-01T10:20:30.123Z.
        if (j.length() > 23) {
            String sub = j.substring(0, 23);
            if (j.endsWith("Z")) {
                j = sub + "Z";
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                j = sub;
            }
        }
        try {
            return formatter.parse(j);

        } catch (ParseException e) {
            return null;
        }
    }
}
