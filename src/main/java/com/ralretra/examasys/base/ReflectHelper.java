/*
 * Calls a method by name through reflection, creating the target from a class name when no object
 * is given. The parameter types are taken from each argument's runtime class, so the lookup needs
 * an exact match: a method declared with primitive or supertype parameters is not found for boxed
 * or subclass arguments.
 */
package com.ralretra.examasys.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {


    /**
     * 通过 类名。方法名 执行方法，obj为null时按类名创建实例
     *
     * @param obj        执行的方法的对象
     * @param params     参数
     */
    public Object invokeMethod(String className, String methodName,Object obj, Object[] params) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException,
            ClassNotFoundException, InstantiationException {

        // Class.newInstance needs an accessible no-argument constructor; its checked exceptions
        // pass straight to the caller.
        if (obj == null) {
            Class<?> c = getClass(className);
            obj = c.newInstance();
        }

        Class<?>[] classParams = null;
        if (params != null) {
            int len = params.length;
            classParams = new Class[len];
            for (int i = 0; i < len; i++) {
                // A null element in params throws NullPointerException here.
                classParams[i] = params[i].getClass();
            }
        }
        // getDeclaredMethod searches only the object's own class, so inherited methods raise
        // NoSuchMethodException.
        Method method = obj.getClass().getDeclaredMethod(methodName,
                classParams);

        return method.invoke(obj, params);
    }

    public static Class getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
    /**
     * 通过 方法名 在obj上执行方法
     * @param obj        执行的方法的对象
     * @param params     参数
     */
    public Object invokeMethod(String methodName,Object obj, Object[] params) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException,
            ClassNotFoundException, InstantiationException {
        // The class name "" is used only when obj is null, and then Class.forName("") throws
        // ClassNotFoundException, so this overload needs a non-null obj.
        return invokeMethod("",methodName,obj,params);
    }


}
