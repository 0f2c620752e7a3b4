/*
 * Tests a class by comparing its fully qualified name with the names of five reference types. As a
 * result, primitive classes such as int.class never match, and neither do subclasses or other
 * types such as Double.
 */
package com.alibaba.cchannel.utils;

/**
 * Type checks for the values a security box can store: String, Boolean, Integer, Long, Float.
 */
public class ClassUtils {

    public static boolean isPrimitiveType(Class<?> type) {
        String name = type.getName();
        return isString(name) || isBoolean(name) || isInteger(name) || isLong(name) || isFloat(name);
    }

    public static boolean isString(String typeName) {
        return String.class.getName().equals(typeName);
    }

    public static boolean isBoolean(String typeName) {
        return Boolean.class.getName().equals(typeName);
    }

    public static boolean isInteger(String typeName) {
        return Integer.class.getName().equals(typeName);
    }

    public static boolean isLong(String typeName) {
        return Long.class.getName().equals(typeName);
    }

    public static boolean isFloat(String typeName) {
        return Float.class.getName().equals(typeName);
    }
}
