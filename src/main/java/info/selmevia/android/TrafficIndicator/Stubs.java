/*
 * Holds one static method, noop, which does nothing.
 */
package info.selmevia.android.TrafficIndicator;

public final class Stubs {
    public static void noop() {}
}
