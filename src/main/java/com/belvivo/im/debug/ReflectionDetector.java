/*
 * Examines a stack trace to decide whether a named method was reached through
 * java.lang.reflect.Method.invoke, and can throw an AssertionError when it was. Both searches scan
 * from index 0, the most recent frame. The call counts as reflective when the first invoke frame
 * lies fewer than five frames past the first frame whose method name matches.
 */
package com.belvivo.im.debug;

/**
 * 利用Java的反射机制检测
 * 实现这样的功能：可以检测到我们通过反射调用Activity的某个方法，然后就Crash掉。
 *
 */

public class ReflectionDetector {
    private static final int INVALID_INDEX = -1;
    private static final String CLASS_NAME = "java.lang.reflect.Method";
    private static final String METHOD_NAME = "invoke";

    /**
     * 对外提供的API，检测StackTrace中是否是通过"反射调用"，和我们所需要拦截的“方法”
     * @param stackTraceElements StackTrace
     * @param methodName 方法名
     * @param shouldCrash 是否crash
     */
    public static void wrapReflectInvoked(StackTraceElement[] stackTraceElements,
                                   String methodName,
                                   boolean shouldCrash) {
        // Throws only when the call is reflective and shouldCrash is true; otherwise the method
        // returns quietly.
        if (isReflectInvoked(stackTraceElements, methodName) && shouldCrash) {
            throw new AssertionError("嘤嘤嘤嘤～被反射了");
        }
    }

    /**
     * 判断传入的StackTrace中是否是通过"反射调用"，和我们所需要拦截的“方法”
     *
     * @param stackTraceElements StackTrace
     * @param methodName 方法名
     */
    public static boolean isReflectInvoked(StackTraceElement[] stackTraceElements,
                                    String methodName) {
        // 1. 去掉参数非法的情况；
        if (stackTraceElements == null || stackTraceElements.length < 1) {
            return false;
        }

        // 2. 找到最浅（深）的“反射调用”方法和“被反射需要拦截的类”；
        final int indexInvoke = getFirstClassIndexFromStack(stackTraceElements);
        // Names are matched case-insensitively, and the first match wins whatever class it belongs
        // to. A null methodName matches nothing, because equalsIgnoreCase(null) is false.
        final int indexMethod = getFirstMethodIndexFromStack(stackTraceElements, methodName);

        // 3. 需要满足“调用是通过反射”和““调用是某个立即的方法”；
        // 4. 通常情况下，反射调用在五帧（Frame）以内；
        return !(indexInvoke == INVALID_INDEX || indexMethod == INVALID_INDEX)
                && (indexInvoke < indexMethod + 5);
    }

    /**
     * 找到调用了*指定方法*的最深（浅）的栈帧（Frame）位置
     */
    private static int getFirstMethodIndexFromStack(StackTraceElement[] stackTraceElements,
                                                    String targetMethod) {
        for (int i = 0; i < stackTraceElements.length; ++i) {
            if (stackTraceElements[i].getMethodName().equalsIgnoreCase(targetMethod)) {
                return i;
            }
        }

        return INVALID_INDEX;
    }

    /**
     * 最深（浅）一层*使用反射调用*（`java.lang.reflect.Method#invoke`）的栈帧（Frame）位置
     */
    private static int getFirstClassIndexFromStack(StackTraceElement[] stackTraceElements) {
        for (int i = 0; i < stackTraceElements.length; ++i) {
            // Both the class and the method name must match, so an invoke method on another class
            // does not count.
            if (stackTraceElements[i].getClassName().equalsIgnoreCase(CLASS_NAME)
                    && stackTraceElements[i].getMethodName().equalsIgnoreCase(METHOD_NAME)) {
                return i;
            }
        }

        return INVALID_INDEX;
    }
}
