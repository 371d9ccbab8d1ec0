/*
 * Turns JSON text into objects by reflection. It parses a scalar directly when the target is a
 * boxed number, Boolean or String. Otherwise it builds an object from a "{...}" string by creating
 * the class and filling its fields from same-named keys. Nested objects and List fields recurse
 * through fromJson and listFromJson, which call each other. Any parse or reflection failure is
 * printed and gives null.
 */
package com.syretro.smartqr.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON通用化操作工具类，提供字符串转为实体、JSON数组转实体列表
 */
public final class JsonUtils {

    /**
     * 字符串转实体 泛型T
     *
     * @param json  {"obj.."}
     * @param clazz json对应的实体类型
     * @return 实体
     */
    public static final <T> T fromJson(String json, Class<T> clazz) {
        try {
            // The string is trimmed first, so an all-whitespace input counts as empty and returns
            // null.
            if (!TextUtils.isEmpty(json)) json = json.trim();
            if (TextUtils.isEmpty(json)) return null;
            if (clazz == null) return null;
            // The match is on the exact boxed class name. Integer with "42" returns 42, while
            // "abc" throws, is caught, and returns null. Boolean gives false for anything other
            // than "true" in any case.
            switch (clazz.getName()) {
                case "java.lang.String":
                    return (T) json;
                case "java.lang.Integer":
                    return (T) Integer.valueOf(json);
                case "java.lang.Double":
                    return (T) Double.valueOf(json);
                case "java.lang.Float":
                    return (T) Float.valueOf(json);
                case "java.lang.Short":
                    return (T) Short.valueOf(json);
                case "java.lang.Long":
                    return (T) Long.valueOf(json);
                case "java.lang.Boolean":
                    return (T) Boolean.valueOf(json);
            }
            // Non-scalar targets need a brace-wrapped object, so text such as "[1]" or "x" falls
            // through and returns null.
            if (json.startsWith("{")) {
                if (!json.endsWith("}")) return null;
                // newInstance needs an accessible no-argument constructor. Without one it throws,
                // and the method returns null.
                T t = clazz.newInstance();
                List<Field> allFields = getAllFields(t);
                if (allFields != null) {
                    // A class with no fields is returned as a bare instance without parsing the
                    // JSON.
                    if (allFields.isEmpty()) return t;
                    JSONObject jsonObject = new JSONObject(json);
                    for (Field field : allFields) {
                        // Static final constants cannot be written, so they are passed over.
                        int modifiers = field.getModifiers();
                        if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) continue;
                        field.setAccessible(true);
                        String fieldName = field.getName();
                        Class<?> fieldType = field.getType();
                        // Every other field, including static and inherited ones, is written;
                        // missing keys get the opt defaults: 0, NaN for float/double, false, and
                        // an empty string.
                        if (fieldType.isPrimitive() || fieldType.getName().startsWith("java.lang")) { //基础类型
                            // Boxed fields take the same values as their primitives; other
                            // java.lang types match no case and are left unset.
                            switch (field.getType().getSimpleName()) {
                                case "int":
                                case "Integer":
                                    field.set(t, jsonObject.optInt(fieldName));
                                    break;
                                case "short":
                                case "Short":
                                    field.set(t, (short) jsonObject.optInt(fieldName));
                                    break;
                                case "byte":
                                case "Byte":
                                    field.set(t, (byte) jsonObject.optInt(fieldName));
                                    break;
                                case "long":
                                case "Long":
                                    field.set(t, jsonObject.optLong(fieldName));
                                    break;
                                case "float":
                                case "Float":
                                    field.set(t, (float) jsonObject.optDouble(fieldName));
                                    break;
                                case "double":
                                case "Double":
                                    field.set(t, jsonObject.optDouble(fieldName));
                                    break;
                                case "boolean":
                                case "Boolean":
                                    field.set(t, jsonObject.optBoolean(fieldName));
                                    break;
                                case "String":
                                    field.set(t, jsonObject.optString(fieldName));
                                    break;
                            }
                        } else {
                            // The check is true for fields whose type List can be assigned to,
                            // such as List itself. The first generic argument must be a plain
                            // class, as in List<Order>, for the cast to work.
                            if (fieldType.isAssignableFrom(List.class)) {
                                ParameterizedType pt = (ParameterizedType) field.getGenericType();
                                Class<?> actualTypeArgument = (Class<?>) pt.getActualTypeArguments()[0];
                                field.set(t, listFromJson(jsonObject.optString(fieldName), actualTypeArgument));
                            } else {
                                // optString gives the nested object's JSON text, which is parsed
                                // recursively. A missing key gives "", which becomes null.
                                field.set(t, fromJson(jsonObject.optString(fieldName), field.getType()));
                            }
                        }
                    }
                }
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节数组转类
     *
     * @param bytes json字节数组
     * @param clazz json对应的实体类型
     * @return 实体
     */
    public static final <T> T fromJson(byte[] bytes, Class<T> clazz) {
        if (bytes == null || clazz == null) return null;
        // The bytes are decoded with the platform default charset before trimming.
        return fromJson(new String(bytes).trim(), clazz);
    }

    /**
     * 获取所有的字段
     *
     * @param t   实体对象
     * @param <T> 泛型对象
     * @return 本类及父类（不含Object）声明的所有字段
     */
    private static final <T> List<Field> getAllFields(T t) {
        if (t == null) return null;
        List<Field> fields = new ArrayList<Field>();
        Class<?> clazz = t.getClass();
        // Fields are gathered from the runtime class up through each superclass and stop before
        // Object, so subclass fields come before inherited ones.
        do {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != Object.class);
        return fields;
    }

    /**
     * JSON Array转实体列表<T>
     *
     * @param json  json字符串
     * @param clazz json对应的实体类型
     * @return 实体列表
     */
    public static final <T> List<T> listFromJson(String json, Class<T> clazz) {
        try {
            if (!TextUtils.isEmpty(json)) json = json.trim();
            if (TextUtils.isEmpty(json)) return null;
            // Only text wrapped in square brackets is parsed. Anything else returns null.
            if (!json.startsWith("[")) return null;
            if (!json.endsWith("]")) return null;
            if (clazz == null) return null;
            List<T> list = new ArrayList<T>();
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Each element is passed as its own text. The element {"a":1} goes to the object
                // path and 7 goes to the scalar path, and an element that fails to convert is
                // added as null.
                list.add(fromJson(array.getString(i), clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
