/*
 * Wraps a full-size web player view as a layout region. The caller sets the page data and
 * listeners, then calls load, which starts the page and the view's countdown; release stops both.
 * The view's completion and error callbacks are passed on to whichever listeners are set at that
 * moment.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.eshow.data.WebData;

/**
 * A web region: shows its page for the page's time, then tells its completion listener.
 */
public class WebContainer extends LayoutContainer {
    public WebPlayerView webView;
    public WebData webData;
    public CompletionListener completionListener;
    public ErrorListener errorListener;

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ErrorListener {
        void onError();
    }

    public WebContainer(Context context) {
        super(context);
        webView = new WebPlayerView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
        // One callback is set for the view's lifetime and reads the listener fields when an event
        // arrives, so listeners set after construction still get the events.
        webView.setOnPlayListener(new PictureCallback() {
            @Override
            public void onCompletion() {
                // A listener that was never set means the event is dropped, not an error.
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }

            @Override
            public void onError() {
                if (errorListener != null) {
                    errorListener.onError();
                }
            }
        });
    }

    public void setWebData(WebData webData) {
        this.webData = webData;
    }

    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * setWebData must come first, because webData is read here without a null check. Timing is set
     * to true before message 1 is sent, so the view's timerHandler finds timing on when it handles
     * that message.
     */
    public void load() {
        webView.loadUrl(webData.getFileInfo().href);
        webView.hideCountdown = webData.getFileInfo().timeCount;
        webView.timing = true;
        webView.timerHandler.sendEmptyMessage(1);
    }

    public void setWebFocus(boolean focused) {
        if (focused) {
            webView.requestFocus();
        } else {
            webView.clearFocus();
        }
    }

    public void release() {
        // Clearing timing and removing any queued message 1 together stop the countdown, so no
        // completion is reported after release.
        webView.timing = false;
        webView.timerHandler.removeMessages(1);
        webView.stopLoading();
    }
}
