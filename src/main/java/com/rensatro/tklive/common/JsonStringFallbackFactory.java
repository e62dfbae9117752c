/*
 * Gson factory that lets reflectively mapped objects also accept their JSON encoded inside a
 * string. For such types it wraps Gson's reflective adapter, and other types get their normal
 * adapter unchanged. On read, null gives null, a string is parsed again as JSON, and anything else
 * goes to the reflective adapter. Writing always goes to that adapter.
 */
package com.rensatro.tklive.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;

public final class JsonStringFallbackFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        // Only adapters of Gson's internal reflective class are wrapped, so built-in types such as
        // String keep their normal handling.
        if (delegate instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter) {
            return new JsonStringFallbackAdapter<T>(delegate);
        }
        return delegate;
    }

    public final static class JsonStringFallbackAdapter<T> extends TypeAdapter<T> {

        private TypeAdapter<T> delegate;

        JsonStringFallbackAdapter(TypeAdapter<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                return null;
            } else if (token == JsonToken.STRING) {
                // A string value is parsed again as JSON; unparsable content yields null
                String json = reader.nextString();
                if (json != null && json.length() > 0) {
                    try {
                        JsonReader jsonReader = new JsonReader(new StringReader(json));
                        // The nested read goes through this same method, so a string whose content
                        // is itself a quoted JSON string is unwrapped again.
                        return read(jsonReader);
                    }catch (Exception e){
                        return null;
                    }
                }
                return null;
            }else {
                return delegate.read(reader);
            }
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }
    }
}
