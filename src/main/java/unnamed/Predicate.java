package unnamed;

/**
 * A test on one listing entry.
 */
public interface Predicate {
    boolean apply(GameBoard input);
}
