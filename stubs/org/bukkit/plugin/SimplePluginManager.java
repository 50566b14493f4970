package org.bukkit.plugin;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SimplePluginManager implements PluginManager {
    private static final class Handler {
        final Listener listener; final Plugin plugin; final Method method; final Class<?> type;

        Handler(Listener listener, Plugin plugin, Method method) {
            this.listener = listener; this.plugin = plugin; this.method = method; this.type = method.getParameterTypes()[0];
        }
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // A disabled plugin is accepted here; Bukkit throws IllegalPluginAccessException for it.
        if (listener == null || plugin == null) throw new IllegalArgumentException("listener and plugin must not be null");
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (m.isBridge() || m.isSynthetic() || m.getAnnotation(EventHandler.class) == null
                        || params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                    continue;
                if (!Modifier.isPrivate(m.getModifiers()) && !seen.add(m.getName() + "(" + params[0].getName() + ")"))
                    continue; // overridden in a subclass: called once, through the override
                m.setAccessible(true);
                handlers.add(new Handler(listener, plugin, m));
            }
        }
    }

    /**
     * Handlers run in registration order with no priorities, including those of disabled plugins,
     * which Bukkit skips; Bukkit's callEvent also returns nothing.
     */
    public <T extends Event> T callEvent(T event) {
        for (Handler h : handlers) {
            if (!h.type.isAssignableFrom(event.getClass())) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                log(h, event, e.getCause());
            } catch (IllegalAccessException e) {
                log(h, event, e);
            }
        }
        return event;
    }

    private static void log(Handler h, Event event, Throwable cause) {
        String name = h.plugin.getName();
        Logger.getLogger(name).log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + name, cause);
    }
}
