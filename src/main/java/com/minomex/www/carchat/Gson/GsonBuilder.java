/*
 * Creates a Gson instance that reads Date fields through DateDeserializer with the caller's
 * pattern, leaving every other type to Gson's defaults.
 */
package com.minomex.www.carchat.Gson;

import com.google.gson.Gson;

import java.util.Date;

public class GsonBuilder {

    public static Gson getBuilder(String date_format) {

        final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer(date_format));
        return builder.create();
    }
}
