/*
 * Holds one fixed table of three values; the private constructor stops instances being made.
 */
package unnamed;

public final class KeyCodes {
    public static final int[] floorHeights = {
            88, 92, 114
    };

    private KeyCodes() {
    }
}
