package unnamed;

/**
 * Told that a video has played to its end.
 */
public interface CompletionListener {
    /**
     * Takes no arguments, so it can't tell which video finished.
     */
    void onCompletion();
}
