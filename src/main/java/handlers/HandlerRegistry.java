/*
 * Registers and removes event handlers keyed by event class, each with an Executor.
 */
package handlers;

import java.util.concurrent.Executor;

public interface HandlerRegistry {
    void addHandler(Class<?> eventType, Executor executor, EventHandler handler);

    void removeHandler(Class<?> eventType, EventHandler handler);
}
