// Stand-in for Bukkit's PluginManager: registers listeners' @EventHandler methods and passes each
// event to those that take its type; a handler that throws is reported on the console.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found, unlike Bukkit, which also registers non-public
        // @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    System.out.println("[server] Could not pass event " + event.getClass().getSimpleName() + " to "
                            + handler.listener.getClass().getName() + ": " + e.getCause());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
