/*
 * Gson factory that wraps the normal adapter for every type. Reading first parses the input into a
 * JSON tree, replaces a qualifying object with its data member, and then maps the tree. Writing
 * passes the value straight through. Because Gson also asks it for each nested field type,
 * unwrapping can happen at any depth.
 */
package com.minomex.www.carchat.NetworkServices;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Unwraps a "data" object from the response before delegating deserialization
public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the wrapper never calls itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter =  gson.getAdapter(JsonElement.class);

        // nullSafe makes a JSON null read as null, and makes a null value write as null, without
        // reaching the delegate.
        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out,value);
            }

            @Override
            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // An object is unwrapped only when data is itself an object, so {"data":[1]}
                    // stays whole. Sibling members are dropped: {"data":{"id":5},"status":0} maps
                    // as {"id":5}.
                    if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                        jsonElement = jsonObject.get("data");
                    }
                }

                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
