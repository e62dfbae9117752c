package app.json.adapters;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class TypeAdapters {
    
    public static final TypeAdapter<Number> SHORT_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            // A null token yields null. A string is parsed, and an empty string yields null.
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    // An out-of-range string such as "70000" throws NumberFormatException. The
                    // numeric path below narrows with a cast instead of throwing.
                    return Short.parseShort(str);
                }
            }

            return (short)in.W();
        }

        @Override
        public void d(JsonWriter out, Number value) throws IOException {
            out.f0(value);
        }
    };

    public static final TypeAdapter<Number> INTEGER_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    // Strings are not trimmed, so " 5" throws NumberFormatException.
                    return Integer.parseInt(str);
                }
            }
            return in.W();
        }

        @Override
        public void d(JsonWriter out, Number value) throws IOException {
            out.f0(value);
        }
    };

    public static final TypeAdapter<Number> LONG_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Long.parseLong(str);
                }
            }
            return in.X();
        }

        @Override
        public void d(JsonWriter out, Number value) throws IOException {
            out.f0(value);
        }
    };

    public static final TypeAdapter<Number> FLOAT_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Float.parseFloat(str);
                }
            }
            // The cast to float can lose precision for values that only a double holds exactly.
            return (float)in.V();
        }

        @Override
        public void d(JsonWriter out, Number value) throws IOException {
            out.f0(value);
        }
    };

    public static final TypeAdapter<Number> DOUBLE_ADAPTER = new TypeAdapter<Number>()
    {
        @Override
        public Number b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                if (str == null || str.length() == 0) {
                    return null;
                } else {
                    return Double.parseDouble(str);
                }
            }
            return in.V();
        }

        @Override
        public void d(JsonWriter out, Number value) throws IOException {
            out.f0(value);
        }
    };

    public static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>()
    {
        @Override
        public Boolean b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            else if (jsonToken == JsonToken.STRING)
            {
                final String str = in.c0();
                // Only "true" in any case, or "1", counts as true. "0", "yes" and any other text
                // give false.
                return Boolean.parseBoolean(str) || "1".equals(str);
            }
            else if (jsonToken == JsonToken.NUMBER)
            {
                // Only the number 1 is true, so 2 and -1 both give false.
                return in.W() == 1;
            }
            return in.U();
        }

        @Override
        public void d(JsonWriter out, Boolean value) throws IOException {
            out.e0(value);
        }
    };

    public static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>()
    {
        @Override
        public String b(final com.google.gson.stream.JsonReader in) throws IOException
        {
            final JsonToken jsonToken = in.e0();
            if (jsonToken == JsonToken.NULL)
            {
                in.a0();
                return null;
            }
            // Booleans become "true" or "false" instead of failing on a string field.
            if (jsonToken == JsonToken.BOOLEAN)
            {
                return Boolean.toString(in.U());
            }
            // Objects and arrays are read whole and returned as their text form.
            if (jsonToken == JsonToken.BEGIN_OBJECT || jsonToken == JsonToken.BEGIN_ARRAY)

                return com.google.gson.internal.bind.TypeAdapters.X.b(in).toString();

            // Everything else, numbers included, goes through this read.
            return in.c0();
        }

        @Override
        public void d(JsonWriter out, String value) throws IOException {
            out.g0(value);
        }
    };
}
