package lifecycle;

/**
 * A handler of application-wide lifecycle events, registered with an {@link AppLifecycleHost}.
 */
public interface ApplicationLifecycleHandler {
}
