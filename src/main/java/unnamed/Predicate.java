package unnamed;

/**
 * A test on one listing entry.
 */
public interface Predicate {
    boolean apply(FtpFile input);
}
