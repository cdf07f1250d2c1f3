package lib.event.bus.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 替代件：应用自带的整数事件码事件总线（无公开库可用）。
 * register 登记对象上带 {@link Subscribe} 的方法，post(code, args...) 把参数按位置交给订阅方法，在主线程执行。
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(int code, Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(code, args);
        } else {
            mainHandler.post(() -> deliver(code, args));
        }
    }

    private void deliver(int code, Object[] args) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.value() == code) {
                        invoke(target, method, args);
                    }
                }
            }
        }
    }

    private static void invoke(Object target, Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(i < args.length ? args[i] : null, types[i]);
        }
        try {
            method.setAccessible(true);
            method.invoke(target, values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("event " + method.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** 数字参数按订阅方法的基本类型转换，如 post(1000, "", 0, 0) 交给 (String, double, double) */
    private static Object convert(Object value, Class<?> type) {
        if (!type.isPrimitive()) {
            return value;
        }
        Number n = value instanceof Number ? (Number) value : 0;
        if (type == boolean.class) return value instanceof Boolean ? value : Boolean.FALSE;
        if (type == int.class) return n.intValue();
        if (type == long.class) return n.longValue();
        if (type == double.class) return n.doubleValue();
        if (type == float.class) return n.floatValue();
        if (type == short.class) return n.shortValue();
        if (type == byte.class) return n.byteValue();
        return value;
    }
}
