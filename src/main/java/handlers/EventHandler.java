package handlers;

/**
 * A handler registered for an event type in a {@link HandlerRegistry}.
 */
public interface EventHandler {
}
