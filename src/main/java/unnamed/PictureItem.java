/*
 * Holds the playback state of one picture, stretched to fill the view. loadHandler runs on the
 * main looper, so the count and flags it touches are only changed on the UI thread; once count has
 * run down, it clears playing and reports completion to the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows one picture for its time: once loaded, the handler counts count seconds down and then
 * tells the callback the picture is done.
 */
public class PictureItem extends ImageView {
    public PictureLoadTask loadTask;
    public PictureCallback callback;
    public boolean playing;
    public boolean loaded;
    public boolean prepared;
    public boolean roundCorner;
    public int pixels;
    public int count;
    public Bitmap smallBitmap;

    public Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message takes one from count and sends the next a second later. With count 3,
            // the fourth message, about three seconds after the first, ends the play; a count of 0
            // or less ends it at once.
            if (count > 0) {
                count--;
                sendEmptyMessageDelayed(1, 1000);
            } else {
                playing = false;
                if (callback != null) {
                    callback.onCompletion();
                }
            }
        }
    };

    public PictureItem(Context context) {
        super(context);
        // FIT_XY does not keep the bitmap's aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setOnPlayListener(PictureCallback callback) {
        this.callback = callback;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean getRoundCorner() {
        return roundCorner;
    }

    public int getPixels() {
        return pixels;
    }
}
