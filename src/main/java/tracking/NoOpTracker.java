package tracking;

import androidx.annotation.NonNull;

/**
 * Single shared instance; the private constructor keeps INSTANCE the only one.
 */
public final class NoOpTracker {

    @NonNull
    public static final NoOpTracker INSTANCE = new NoOpTracker();

    private NoOpTracker() {
    }

    /**
     * Ignores the event.
     */
    public void logEvent(@NonNull Object event) {

    }

    /**
     * Ignores the event and its name.
     */
    public void logEventWithName(@NonNull Object event, @NonNull String name) {

    }

}
