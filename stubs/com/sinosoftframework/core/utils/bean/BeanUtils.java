package com.sinosoftframework.core.utils.bean;

import java.lang.reflect.Field;

/**
 * Stand-in for the sinosoft framework's BeanUtils: reads or sets a field declared on the
 * object's class or a superclass directly, whatever its visibility.
 */
public class BeanUtils {

	public static Object forceGetProperty(Object object, String propertyName)
			throws NoSuchFieldException, IllegalAccessException {
		return getDeclaredField(object, propertyName).get(object);
	}

	public static void forceSetProperty(Object object, String propertyName, Object newValue)
			throws NoSuchFieldException, IllegalAccessException {
		getDeclaredField(object, propertyName).set(object, newValue);
	}

	private static Field getDeclaredField(Object object, String propertyName) throws NoSuchFieldException {
		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(propertyName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(object.getClass().getName() + "." + propertyName);
	}
}
