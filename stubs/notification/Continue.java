// Stand-in for OneSignal's Continue: wraps a Java callback so an asynchronous push call can hand it its result.
package notification;

import java.util.function.Consumer;

public final class Continue<R> {
    private final Consumer<ContinueResult<R>> onFinished;

    private Continue(Consumer<ContinueResult<R>> onFinished) {
        this.onFinished = onFinished;
    }

    public static <R> Continue<R> with(Consumer<ContinueResult<R>> onFinished) {
        return new Continue<>(onFinished);
    }

    void resume(ContinueResult<R> result) {
        onFinished.accept(result);
    }
}
