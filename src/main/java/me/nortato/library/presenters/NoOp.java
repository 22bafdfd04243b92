package me.nortato.library.presenters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Defaults;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Null object factory: creates proxies of an interface whose methods perform no operation
 * and return the default value of their return type.
 */
public class NoOp {

    private NoOp() {
        // Private constructor to prevent instances
    }

    /**
     * clazz must be an interface, because Proxy.newProxyInstance only proxies interfaces. Every
     * call goes to the handler, including equals, hashCode and toString.
     */
    @NonNull
    public static <T> T of(@NonNull final Class<T> clazz) {
        //noinspection unchecked
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, DEFAULT_VALUE);
    }

    /**
     * The handler is stateless, so one instance serves every proxy.
     */
    private static final InvocationHandler DEFAULT_VALUE = new DefaultValueInvocationHandler();

    private static class DefaultValueInvocationHandler implements InvocationHandler {
        @Nullable
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            //noinspection SuspiciousInvocationHandlerImplementation
            return Defaults.defaultValue(method.getReturnType());
        }
    }
}
