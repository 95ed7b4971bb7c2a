// Bukkit stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Consumer<Event>> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class)) continue;
            handlers.add(event -> {
                if (!method.getParameterTypes()[0].isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // A throwing handler stops the event here as IllegalStateException; Bukkit
                    // logs the error and calls the rest.
                    throw new IllegalStateException(e.getCause());
                }
            });
        }
    }

    /** Returns whether the event goes through, that is, no handler cancelled it. */
    public boolean callEvent(Event event) {
        handlers.forEach(handler -> handler.accept(event));
        return !event.cancelled;
    }
}
