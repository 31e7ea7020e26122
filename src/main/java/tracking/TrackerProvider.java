/*
 * Static access to tracking that always yields the shared NoOpTracker and reports tracking as off.
 */
package tracking;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public final class TrackerProvider {

    /**
     * Throws, so the class cannot be instantiated even through reflection.
     */
    private TrackerProvider() {
        throw new AssertionError();
    }

    /**
     * Get application tracker.
     */
    @NonNull
    public static NoOpTracker getTracker(@NonNull Application application) {
        // The application argument is not read.
        return NoOpTracker.INSTANCE;
    }


    /**
     * Get the shared tracker.
     */
    @NonNull
    public static NoOpTracker getNoOpTracker() {
        return NoOpTracker.INSTANCE;
    }

    /**
     * Tracking is never enabled here.
     */
    public static boolean isEnabled(@NonNull Context context) {
        return false;
    }

}
