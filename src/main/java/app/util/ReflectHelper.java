/*
 * Reflection helpers that find fields and methods, read field values and test type assignability.
 * Every failure is caught and turned into null or false; the lookup methods log it through
 * AppLogger, and the two assignability checks return false without logging.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectHelper {

    public static Object getFieldValue(Object target, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones. A null target throws inside the try and yields null.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null result means either a failure or a field that holds null.
            return field.get(target);
        } catch (Exception e) {
            AppLogger.logError("ReflectHelper", e);
            return null;
        }
    }

    public static Field findField(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            AppLogger.logError("ReflectHelper", e);
            return null;
        }
    }

    public static Method findMethod(Class clazz, String methodName, Class ...parameterTypes) {
        try {
            // getMethod finds only public methods, including inherited ones, unlike the
            // getDeclaredField lookups here.
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            AppLogger.logError("ReflectHelper", e);
            return null;
        }
    }

    public static Object getStaticFieldValue(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field, the object argument to get is ignored.
            return field.get(clazz);
        } catch (Exception e) {
            AppLogger.logError("ReflectHelper", e);
            return null;
        }
    }

    public static Object getStaticFieldByName(String className, String fieldName) {
        try {
            // Class.forName initializes the named class, running its static initializers.
            return getStaticFieldValue(Class.forName(className), fieldName);
        } catch (Exception e) {
            AppLogger.logError("ReflectHelper", e);
            return null;
        }
    }

    public static boolean isAssignable(Class clazz, Class superType) {
        try {
            // A null argument throws NullPointerException, which is caught and turned into false.
            return superType.isAssignableFrom(clazz);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAssignableByName(String className, Class superType) {
        try {
            // An unknown class name gives false, without logging.
            return isAssignable(Class.forName(className), superType);
        } catch (Exception e) {
            return false;
        }
    }
}
