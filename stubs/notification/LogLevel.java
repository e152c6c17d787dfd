// Stand-in for OneSignal's LogLevel: how much the push SDK logs.
package notification;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
