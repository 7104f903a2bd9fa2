/*
 * Reflection helpers that call methods by name and set fields. Both invokeMethod forms find their
 * target through findMethod. findMethod walks the class and then its superclasses and takes the
 * first declared method whose name and argument count match and whose parameter types accept each
 * non-null argument. It then makes that method accessible. setField writes a field declared on the
 * given class and logs failures instead of throwing.
 */
package com.veltevio.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls the static method of the named class.
     */
    public static Object invokeMethod(String className, String methodName, Object[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        // Invoked with a null receiver, so the method found must be static; an instance method
        // fails inside invoke.
        return findMethod(clazz, methodName, args).invoke(null, args);
    }

    /**
     * Calls an instance method of the object, found up its class chain whatever its visibility.
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null obj throws NullPointerException before any lookup.
        return findMethod(obj.getClass(), methodName, args).invoke(obj, args);
    }

    public static void setField(Object obj, Class<?> clazz, String fieldName, Object value) {
        try {
            // Only fields declared on clazz itself are found, not inherited ones; clazz may be a
            // superclass of obj's class.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
        // Null args counts as a call with no arguments.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // The first match wins; among overloads that accept the same arguments, the choice
            // follows the order getDeclaredMethods returns, which is unspecified.
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args, count)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args, int count) {
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A null argument matches any parameter type.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arguments arrive boxed, so primitive parameters are compared by their wrapper class; an int
     * parameter accepts an Integer.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the only primitive left, since void never appears as a parameter type.
        return Character.class;
    }
}
