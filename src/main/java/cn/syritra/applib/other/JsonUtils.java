/*
 * Thin wrappers around Gson that turn JSON strings or readers into objects and objects into JSON,
 * creating a new Gson for each call. newParamType builds a ParameterizedType so that a generic
 * target, such as a List of String, can be described at runtime and passed to toBean.
 */
package cn.syritra.applib.other;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class JsonUtils {
    public static <T> T toBean(String json, Type type) {
        // Null or empty text returns null without calling Gson; the Reader overloads have no such
        // check.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }

    public static <T> T toBean(String json, @NonNull Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }

    public static <T> T toBean(Reader json, Type type) {
        return new Gson().fromJson(json, type);
    }

    public static <T> T toBean(Reader json, @NonNull Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    public static Type newParamType(Type rawType, Type... paramType) {
        // With no type arguments the raw type is returned unchanged, so newParamType(List.class)
        // is just List.class.
        if (paramType.length == 0) {
            return rawType;
        }
        return new JsonType(rawType, paramType);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String toJson(Object object) {
        // Returns null for a null object instead of handing it to Gson.
        if (object == null) {
            return null;
        }
        return new Gson().toJson(object);
    }

    /**
     * Gson reads the raw type and type arguments from this class; getOwnerType returns null, which
     * marks it as a top-level type.
     */
    private static class JsonType implements ParameterizedType {
        private Type type;
        private Type[] params;

        private JsonType(Type rawType, Type... paramType) {
            type = rawType;
            params = paramType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return params;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // getClass must match, so this is never equal to another ParameterizedType
            // implementation describing the same type.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            JsonType jsonType = (JsonType) o;

            return type.equals(jsonType.type) && Arrays.equals(params, jsonType.params);

        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + Arrays.hashCode(params);
            return result;
        }

        @Override
        public String toString() {
            // For newParamType(List.class, String.class) this prints "interface
            // java.util.List<class java.lang.String>", since each part uses Class.toString.
            StringBuilder sb = new StringBuilder();
            sb.append(type);
            if (params != null && params.length > 0) {
                sb.append("<");
                boolean first = true;
                for (final Type temp : params) {
                    if (!first) {
                        sb.append(", ");
                    }
                    sb.append(temp);
                    first = false;
                }
                sb.append(">");
            }
            return sb.toString();
        }
    }
}
