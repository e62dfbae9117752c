/*
 * Wraps every Gson type adapter so a value that fails to parse becomes null instead of failing the
 * whole document. getDelegateAdapter returns the next adapter after this factory, so the wrapper
 * never wraps itself. On any Throwable from the delegate, skipValue consumes the offending value
 * and reading continues with the next field. Writing goes straight to the delegate.
 */
package com.rensatro.tklive.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class LenientTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // A null Gson leaves the delegate null; read then returns null and write emits nothing.
        TypeAdapter<T> delegate = gson != null ? gson.getDelegateAdapter(this, type) : null;
        return new LenientTypeAdapter<>(delegate);
    }


    public static final class LenientTypeAdapter<T> extends TypeAdapter<T> {
        final TypeAdapter<T> delegate;

        LenientTypeAdapter(TypeAdapter<T> delegate) {
            this.delegate = delegate;
        }

        // Consumes what is left of a value the delegate failed to read
        private void skipValue(JsonReader jr) throws IOException {
            if (!jr.hasNext()) {
                return;
            }
            JsonToken token = jr.peek();
            if (token == JsonToken.STRING) {
                jr.nextString();
            } else if (token == JsonToken.BEGIN_ARRAY) {
                jr.beginArray();
                while (jr.hasNext()) {
                    skipValue(jr);
                }
                jr.endArray();
            } else if (token == JsonToken.BEGIN_OBJECT) {
                jr.beginObject();
                while (jr.hasNext()) {
                    skipValue(jr);
                }
                jr.endObject();
            } else if (token == JsonToken.END_ARRAY) {
                jr.endArray();
            } else if (token == JsonToken.END_OBJECT) {
                jr.endObject();
            } else if (token == JsonToken.NUMBER) {
                // Numbers are read as text, so a value too large for long or double is still
                // consumed without a conversion error.
                jr.nextString();
            } else if (token == JsonToken.BOOLEAN) {
                jr.nextBoolean();
            } else if (token == JsonToken.NAME) {
                jr.nextName();
                skipValue(jr);
            } else if (token == JsonToken.NULL) {
                jr.nextNull();
            }
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            T t = null;
            // For a field declared as an object that receives "abc", the delegate's beginObject
            // throws without consuming the string; skipValue then reads "abc" and the field comes
            // out null.
            try {
                if (delegate != null) {
                    t = delegate.read(reader);
                }
            } catch (Throwable th) {

                skipValue(reader);
            }
            return t;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            if (delegate != null) {
                delegate.write(writer, value);
            }
        }
    }
}
