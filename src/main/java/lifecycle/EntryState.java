package lifecycle;

/**
 * How the app was entered, as kept by an {@link AppLifecycleHost}.
 */
public enum EntryState {
}
