/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package info.selmevia.android.TrafficIndicator;

public final class Utils {

    public Utils() {}
}
