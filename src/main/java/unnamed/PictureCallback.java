package unnamed;

/**
 * Told how a picture (or a web page) plays. The loader and the web view call the same events
 * under other names.
 */
public interface PictureCallback {
    default void onStart() {
    }

    default void onCompletion() {
    }

    default void onPrepared() {
    }

    default void onError() {
    }

    default void onStop() {
    }

    /**
     * Each alias calls its base event, so overriding the base covers both names. Overriding only
     * an alias skips the base event.
     */
    default void onLoadSuccess() {
        onPrepared();
    }

    default void onLoadFailed() {
        onError();
    }

    default void onPlayFinished() {
        onCompletion();
    }

    default void onPlayError() {
        onError();
    }
}
