/*
 * Non-instantiable holder that declares no members besides its private constructor.
 */
package tracking.util;

public final class TrackerConstants {

    private TrackerConstants() {
    }

 }
