package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtil {
	/**
	 * Calls the no-argument constructor, even a private one; returns null when the class or
	 * constructor is missing or construction throws.
	 */
	public static Object newInstanceByName(String cls) {
		Class[] par = new Class[0];
		Object[] obj = new Object[0];
		try {
			Class<?> clazz = Class.forName(cls);
			return newInstance(clazz, par, obj);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object newInstance(Class<?> cls, Class[] par, Object[] obj) {
		try {
			Constructor<?> c = cls.getDeclaredConstructor(par);
			c.setAccessible(true);
			return c.newInstance(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finds only methods declared on the runtime class itself, not inherited ones; any failure, or
	 * a null target, yields null.
	 */
	public static Object invokeMethod(Object obj, String func, Class[] par, Object[] argv) {
		if (null == obj) {
			return null;
		}
		try {
			Method method = obj.getClass().getDeclaredMethod(func, par);
			method.setAccessible(true);
			return method.invoke(obj, argv);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object invokeMethod(Object obj, String func) {
		return invokeMethod(obj, func, new Class[0], new Object[0]);
	}
}
