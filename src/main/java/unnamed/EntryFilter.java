package unnamed;

/**
 * A test on one listing entry.
 */
public interface EntryFilter {
    /**
     * Returning true keeps the entry. Input can be null, which is what NON_NULL filters out.
     */
    boolean accept(FtpFile input);
}
