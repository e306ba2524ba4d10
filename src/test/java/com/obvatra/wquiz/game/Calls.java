package com.obvatra.wquiz.game;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * A presenter that only notes each call it gets, as its name and arguments: "setLives[2]".
 */
public final class Calls {

    public static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                return null;
            }
        }));
    }
}
