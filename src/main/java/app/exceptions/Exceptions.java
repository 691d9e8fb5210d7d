package app.exceptions;

import java.util.List;

/**
 * Helpers for the errors collected while releasing several subscriptions.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Throws nothing for a null or empty list; rethrows a single error as it is (wrapped when it
     * is checked) and several errors as one RuntimeException that holds them all as suppressed.
     */
    public static void throwIfAny(List<Throwable> errors) {
        if (errors == null || errors.isEmpty()) {
            return;
        }
        if (errors.size() == 1) {
            Throwable t = errors.get(0);
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        }
        RuntimeException composite = new RuntimeException("Multiple exceptions (" + errors.size() + ")");
        for (Throwable t : errors) {
            composite.addSuppressed(t);
        }
        throw composite;
    }
}
