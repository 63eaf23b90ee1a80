/*
 * A checked throwable that adds no fields or behaviour of its own.
 */
package unnamed;

public final class GameException extends Throwable {
}
