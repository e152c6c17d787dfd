// Stand-in for UMP's FormError: why a consent form could not load or show.
package consent;

public final class FormError {
    public static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
