package app.json.adapters;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class TypeAdapters {
    
    public static final TypeAdapter<Number> SHORT_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            // A null token yields null. A string is parsed, and an empty string yields null.
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    // An out-of-range string such as "70000" throws NumberFormatException. The
                    // numeric path below narrows with a cast instead of throwing.
                    return Short.parseShort(str);
                }
            }

            return (short)in.nextInt();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<Number> INTEGER_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    // Strings are not trimmed, so " 5" throws NumberFormatException.
                    return Integer.parseInt(str);
                }
            }
            return in.nextInt();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<Number> LONG_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Long.parseLong(str);
                }
            }
            return in.nextLong();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<Number> FLOAT_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Float.parseFloat(str);
                }
            }
            // The cast to float can lose precision for values that only a double holds exactly.
            return (float)in.nextDouble();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<Number> DOUBLE_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Double.parseDouble(str);
                }
            }
            return in.nextDouble();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>()
    {
        @Override
        public Boolean read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            else if (jsonToken == JsonToken.STRING)
            {
                final String str = in.nextString();
                // Only "true" in any case, or "1", counts as true. "0", "yes" and any other text
                // give false.
                return Boolean.parseBoolean(str) || "1".equals(str);
            }
            else if (jsonToken == JsonToken.NUMBER)
            {
                // Only the number 1 is true, so 2 and -1 both give false.
                return in.nextInt() == 1;
            }
            return in.nextBoolean();
        }

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>()
    {
        @Override
        public String read(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            // Booleans become "true" or "false" instead of failing on a string field.
            if (jsonToken == JsonToken.BOOLEAN)
            {
                return Boolean.toString(in.nextBoolean());
            }
            // Objects and arrays are read whole and returned as their text form.
            if (jsonToken == JsonToken.BEGIN_OBJECT || jsonToken == JsonToken.BEGIN_ARRAY)

                return com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(in).toString();

            // Everything else, numbers included, goes through this read.
            return in.nextString();
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }
    };
}
