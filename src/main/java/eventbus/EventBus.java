package eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import subscribe.SubscriptionEventAnnotation;

/**
 * The app's one event bus. Handlers are the methods annotated with SubscriptionEventAnnotation;
 * an event goes to each handler whose single parameter type accepts it, always on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Registration order is kept, so subscribers get an event in the order they registered.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private Handler mainHandler;

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Registering again is a no-op; the handler list is built once, here.
     */
    public synchronized void register(Object subscriber) {
        if (!subscribers.containsKey(subscriber)) {
            subscribers.put(subscriber, findHandlers(subscriber.getClass()));
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /**
     * On the main thread the event is delivered before post returns. From any other thread it is
     * queued to the main looper and delivered later.
     */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (this) {
            // A snapshot, so handlers may register or unregister during delivery. A subscriber
            // added during delivery misses this event.
            entries = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            // A handler run earlier in this loop may have unregistered this subscriber.
            if (!isRegistered(entry.getKey())) {
                continue;
            }
            for (Method method : entry.getValue()) {
                // A handler taking a supertype also receives subtypes; a null event matches no
                // handler.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (InvocationTargetException e) {
                        // A handler's exception stops delivery to the rest and reaches the caller
                        // of deliver.
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Walks from the class up to the framework classes; a method a subclass re-declares (same name
     * and parameter type) is taken once, so an override is not called twice.
     */
    private static List<Method> findHandlers(Class<?> cls) {
        List<Method> handlers = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // The walk stops at the first platform or library class, so their methods are never
            // scanned.
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.") || name.startsWith("androidx.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscriptionEventAnnotation.class) && method.getParameterTypes().length == 1
                        && seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    // Lets private handlers be invoked.
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
        return handlers;
    }
}
