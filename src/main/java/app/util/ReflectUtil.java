/*
 * Creates objects and calls methods by reflection. Each method turns an exception into a printed
 * stack trace and a null result instead of throwing.
 */
package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtil {
	public static Object newInstanceByName(String className) {
		Class[] parameterTypes = new Class[0];
		Object[] args = new Object[0];
		try {
			Class<?> clazz = Class.forName(className);
			return newInstance(clazz, parameterTypes, args);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object newInstance(Class<?> cls, Class[] parameterTypes, Object[] args) {
		try {
			// getDeclaredConstructor with setAccessible reaches private constructors as well, but
			// only those declared on cls itself.
			Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object invokeMethod(Object obj, String methodName, Class[] parameterTypes, Object[] args) {
		if (null == obj) {
			return null;
		}
		try {
			// getDeclaredMethod searches only the object's runtime class, not its superclasses, so
			// an inherited method leads to null.
			Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			// A void method also returns null, so a null result cannot tell a failure from a
			// success.
			return method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object invokeMethod(Object obj, String methodName) {
		return invokeMethod(obj, methodName, new Class[0], new Object[0]);
	}
}
