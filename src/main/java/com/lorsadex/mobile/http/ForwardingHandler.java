package com.lorsadex.mobile.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sends every proxied call to target unchanged, so the proxy adds no behaviour of its own.
 */
public class ForwardingHandler implements InvocationHandler {
    private Object target;

    public ForwardingHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // If target throws, the error arrives wrapped in InvocationTargetException; its cause is
        // rethrown, so the caller gets the original exception.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
