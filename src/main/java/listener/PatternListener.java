// Listener of a PatternLockView: told when a pattern starts, grows, is finished and is cleared.
package listener;

import java.util.List;

/**
 * The lists arrive untyped, so implementations cast each item to PatternLockView.Dot, as
 * PatternUtils.patternToString does. onStarted and onCleared carry no list.
 */
public interface PatternListener {

    /** The first dot of a new pattern was touched. */
    void onStarted();

    /** A dot was added; the list holds the pattern's PatternLockView.Dot items so far, in order. */
    void onProgress(List pattern);

    /** The finger was lifted; the list holds the finished pattern's PatternLockView.Dot items, in order. */
    void onComplete(List pattern);

    /** The pattern was cleared. */
    void onCleared();
}
