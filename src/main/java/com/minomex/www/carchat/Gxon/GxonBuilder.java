/*
 * Creates a Gson instance that reads Date fields through DateDeserializer with the caller's
 * pattern, leaving every other type to Gson's defaults.
 */
package com.minomex.www.carchat.Gxon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GxonBuilder {

    public static Gson getBuilder(String date_format) {

        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer(date_format));
        return builder.create();
    }
}
