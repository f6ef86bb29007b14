/*
 * Paints a message itself, either as static wrapped lines or as a marquee that moves speed pixels
 * per frame in one of four directions. init measures and wraps the text with the view's paint and
 * must run before the first frame. onDraw draws one frame through drawFrame and then invalidates,
 * so frames repeat for as long as the view is drawn. Each finished pass posts message 1 to
 * ScrollHandler, which calls the completion listener and clears running. offset, verticalOffset
 * and running survive state saves through SavedState.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrollingTextView extends TextView {

    public static final String TAG = ScrollingTextView.class.getSimpleName();

    /**
     * The array index is not the internal code: setDirection maps left to 2, right to 0, up to 1
     * and down to 3, and drawFrame switches on those codes.
     */
    public static String[] DIRECTIONS = {"left", "right", "up", "down"};

    /**
     * In cyclic vertical modes, the one line being shown; in non-cyclic modes, the last line of
     * the growing block.
     */
    public int lineIndex;
    /**
     * Pixels moved in the current horizontal pass; reset to 0 when the pass ends.
     */
    public float offset;

    public float baselineY;
    public int backgroundColor;

    public boolean centered;

    public boolean cyclic;

    public float verticalOffset;

    public float xPos;

    public int textSize;


    /**
     * Width used for wrapping, centering and horizontal travel; it comes from init, not from the
     * laid-out view.
     */
    public float viewWidth;
    public OnScrollCompletedListener scrollCompletedListener;



    /**
     * Pixels added to the offsets each frame; 0 selects the static layout.
     */
    public float speed = 0.0f;
    public int textColor;


    public float textWidth;

    public int direction;
    /**
     * When false, frames still draw but the offsets stop advancing, so the text freezes in place.
     */
    public boolean running;

    public ArrayList<String> wrappedLines;

    /* 卷動行的資訊 */
    public Paint paint;
    public String text;
    public ScrollHandler scrollHandler;

    public ScrollingTextView(Context context) {
        super(context);
        this.speed = 0;
        this.textColor = Color.BLACK;
        this.backgroundColor = Color.WHITE;
        this.textSize = 10;
        this.textWidth = 0;
        this.viewWidth = 0;
        this.offset = 0;
        this.verticalOffset = 0;
        this.baselineY = 0;
        this.xPos = 0;
        this.running = true;
        this.paint = null;
        scrollHandler = new ScrollHandler();
        this.text = "";

        this.direction = 2;
        this.cyclic = false;
        this.centered = false;

        this.setIncludeFontPadding(false);
    }

    /**
     * The viewWidth argument is only a fallback, and a non-zero width wins. Example: init(480,
     * msg, 30, 2f, 0) wraps and scrolls against 480 pixels.
     */
    public void init(int viewWidth, String message, int textSize, float speed, float width) {
        this.text = message;
        AppLog.logDebug(TAG, "init: " + speed + " " + viewWidth);
        this.speed = speed;
        this.textSize = textSize;
        // The float cast calls TextView's own setTextSize, which works in scaled pixels, not this
        // class's int overload, which would rewrap.
        this.setTextSize((float) this.textSize);
        this.viewWidth = width;

        this.setIncludeFontPadding(false);

        this.paint = this.getPaint();
        // The paint size is then set in pixels, the unit that wrapText and drawFrame measure and
        // step with.
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.textColor);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.running = true;
        LogUtil.logValue(LogUtil.newBuilder("[note]file content:"), text, "ESHOW");
        // The horizontal modes use this width to tell when the text has fully left the view.
        this.textWidth = this.paint.measureText(this.text);

        // fall back to the given view width when no explicit width was set
        if (this.viewWidth == 0)
            this.viewWidth = viewWidth;

        // wrapText gives no lines when the width is below the text size or the text is empty.
        this.wrappedLines = wrapText(this.paint, this.text, this.textSize, this.viewWidth);
        this.lineIndex = 0;
        this.offset = 0;
        this.baselineY = 0;
    }

    /* Overrides */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            drawFrame(canvas);
            invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Foreign states go straight to TextView. text, lineIndex and wrappedLines are not saved,
        // so they come from the last init or setText.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        offset = ss.offset;
        verticalOffset = ss.verticalOffset;
        running = ss.running;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.offset = offset;
        ss.verticalOffset = verticalOffset;
        ss.running = running;

        return ss;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }


    /**
     * The match ignores case, and null or an unknown name leaves the direction as it was. Example:
     * "UP" matches DIRECTIONS[2] and sets code 1.
     */
    public void setDirection(String direction) {
        if (this.DIRECTIONS[0].equalsIgnoreCase(direction))
            this.direction = 2;
        else if (this.DIRECTIONS[1].equalsIgnoreCase(direction))
            this.direction = 0;
        else if (this.DIRECTIONS[2].equalsIgnoreCase(direction))
            this.direction = 1;
        else if (this.DIRECTIONS[3].equalsIgnoreCase(direction))
            this.direction = 3;
    }



    public void setOnScrollCompletedListener(OnScrollCompletedListener listener) {
        this.scrollCompletedListener = listener;
    }

    public void setOnScrollErrorListener(OnScrollErrorListener listener) {
    }


    /**
     * Before init, viewWidth is 0, which is below textSize, so wrapText returns no lines before
     * touching the still-null paint. The width and line index follow the new text, as in init.
     */
    public void setText(String text) {
        this.text = text;
        this.wrappedLines = wrapText(this.paint, text, this.textSize, this.viewWidth);
        this.textWidth = getPaint().measureText(text);
        this.lineIndex = 0;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        if (this.paint != null)
            this.paint.setColor(color);
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.wrappedLines = wrapText(this.paint, this.text, textSize, this.viewWidth);
        // TextView's own setTextSize, in pixels as init leaves the paint, so the text is drawn at
        // the size it was wrapped at; the width and line index follow it.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.textWidth = getPaint().measureText(this.text);
        this.lineIndex = 0;
    }


    /**
     * Horizontal modes draw text unwrapped, while the static and vertical modes draw wrappedLines.
     * The cyclic vertical modes need at least one line, because get on an empty list throws into
     * onDraw's catch.
     */
    public final void drawFrame(Canvas canvas) {
        int len;
        canvas.drawColor(this.backgroundColor);
        if (this.speed == 0) { //speed = 0
            this.xPos = 0;
            this.baselineY = 0;
            len = wrappedLines.size();
            for (int i = 0; i < len; i++) {
                if (this.baselineY + (this.textSize * i) > this.getHeight())
                    continue;
                if (this.centered)
                    this.xPos = (viewWidth - this.paint.measureText(wrappedLines.get(i))) / 2f;

                canvas.drawText(wrappedLines.get(i), this.xPos, this.baselineY + this.textSize * (i + 1), this.paint);
            }
        } else {
            // Left: the text enters at the right edge, and the pass ends when offset exceeds
            // viewWidth plus textWidth. Example: with viewWidth 400, textWidth 200 and speed 2,
            // offset passes 600 after 301 frames, completion is posted and offset resets to 0.
            if (direction == 2) {
                /* 卷動開始位置 */
                this.xPos = viewWidth - this.offset;
                // Integer arithmetic centers the line vertically: height 100 and textSize 30 give
                // 70 / 2 + 30 = 65.
                this.baselineY = (this.getHeight() - this.textSize) / 2 + this.textSize;
                canvas.drawText(this.text, this.xPos, this.baselineY, this.paint);
                if (this.running)
                    this.offset += this.speed;

                if (this.offset > viewWidth + this.textWidth) {
                    Message message = new Message();
                    message.what = 1;
                    scrollHandler.sendMessage(message);
                    this.offset = 0;
                }
            } else if (direction == 0) {
                // Right: the text starts fully off the left edge and travels the same viewWidth
                // plus textWidth distance.
                this.xPos = 0 - this.textWidth + this.offset;
                this.baselineY = (this.getHeight() - this.textSize) / 2 + this.textSize;
                canvas.drawText(this.text, this.xPos, this.baselineY, this.paint);
                if (this.running)
                    this.offset += this.speed;

                if (this.offset > viewWidth + this.textWidth) {
                    Message message = new Message();
                    message.what = 1;
                    scrollHandler.sendMessage(message);
                    this.offset = 0;
                }
            } else if (direction == 1 && this.cyclic) {
                // Up, cyclic: one line at a time rises from one line below the bottom edge. Once
                // it has passed the top, the next line follows; after the last line, completion is
                // posted and lineIndex wraps to 0.
                if (this.centered)
                    this.xPos = (viewWidth - this.paint.measureText(wrappedLines.get(this.lineIndex))) / 2f;
                else
                    this.xPos = 0;

                this.baselineY = (this.getHeight() + this.textSize) - this.verticalOffset;
                canvas.drawText(wrappedLines.get(this.lineIndex), this.xPos, this.baselineY, this.paint);
                if (this.running)
                    this.verticalOffset += this.speed;

                float scrolled = this.verticalOffset;
                float height = getHeight();
                float lineSize = getTextSize();
                // Uses TextView's getTextSize, not the textSize field. Example: with height 100
                // and a size of 30, the line switches once verticalOffset passes 130.
                if (scrolled > lineSize + height) {
                    if (this.lineIndex < wrappedLines.size() - 1) {
                        this.lineIndex++;
                    } else {
                        this.lineIndex = 0;
                        Message message = new Message();
                        message.what = 1;
                        scrollHandler.sendMessage(message);
                    }

                    this.verticalOffset = 0;
                }
            } else if (this.direction == 1 && !this.cyclic) {
                this.baselineY = (this.getHeight() + this.textSize) - this.verticalOffset;
                for (int i = 0; i <= this.lineIndex; i++) {
                    if (this.baselineY + (this.textSize * i) < 0) {
                        continue;
                    }
                    if (this.centered)
                        this.xPos = (viewWidth - this.paint.measureText(wrappedLines.get(i))) / 2f;

                    canvas.drawText(wrappedLines.get(i), this.xPos, this.baselineY + this.textSize * i, this.paint);
                }

                if (this.running)
                    this.verticalOffset += this.speed;

                float scrolled = this.verticalOffset;
                int height = getHeight();
                int lineHeight = this.textSize;
                // The pass ends after the block plus the view height has scrolled by. Example: 3
                // lines of 30 in a view 100 high end once verticalOffset passes 190.
                if (scrolled > wrappedLines.size() * lineHeight + height) {
                    this.lineIndex = 0;
                    Message message = new Message();
                    message.what = 1;
                    scrollHandler.sendMessage(message);
                    this.verticalOffset = 0;
                } else {
                    this.lineIndex = (int) Math.ceil(this.verticalOffset / this.textSize);
                    if (this.lineIndex >= wrappedLines.size())
                        this.lineIndex = wrappedLines.size() - 1;
                }
            } else if (this.direction == 3 && this.cyclic) {
                // Down, cyclic: one line at a time descends from the top edge and switches after
                // travelling the height plus getTextSize.
                if (this.centered)
                    this.xPos = (viewWidth - this.paint.measureText(wrappedLines.get(this.lineIndex))) / 2f;
                else
                    this.xPos = 0;

                this.baselineY = this.verticalOffset;
                canvas.drawText(wrappedLines.get(this.lineIndex), this.xPos, this.baselineY, this.paint);
                if (this.running)
                    this.verticalOffset += this.speed;

                float scrolled = this.verticalOffset;
                float height = getHeight();
                float lineSize = getTextSize();
                if (scrolled > height + lineSize) {
                    if (this.lineIndex < wrappedLines.size() - 1) {
                        this.lineIndex++;
                    } else {
                        this.lineIndex = 0;
                        Message message = new Message();
                        message.what = 1;
                        scrollHandler.sendMessage(message);
                    }
                    this.verticalOffset = 0;
                }
            } else if (this.direction == 3 && !this.cyclic) {
                this.baselineY = this.verticalOffset;
                for (int i = 0; i <= this.lineIndex; i++) {
                    if (this.baselineY + this.textSize * i < 0)
                        continue;
                    if (this.centered)
                        this.xPos = (viewWidth - this.paint.measureText(wrappedLines.get(i))) / 2f;

                    canvas.drawText(wrappedLines.get(i), this.xPos, this.baselineY - this.textSize * i, this.paint);
                }

                if (this.running)
                    this.verticalOffset += this.speed;

                float scrolled = this.verticalOffset;
                int height = getHeight();
                int lineHeight = this.textSize;
                if (scrolled > wrappedLines.size() * lineHeight + height) {
                    this.lineIndex = 0;
                    Message message = new Message();
                    message.what = 1;
                    scrollHandler.sendMessage(message);
                    this.verticalOffset = 0;
                } else {
                    this.lineIndex = (int) Math.ceil(this.verticalOffset / this.textSize);
                    if (this.lineIndex >= this.wrappedLines.size())
                        this.lineIndex = this.wrappedLines.size() - 1;
                }
            } else {
                // Only codes other than 0 to 3 reach this branch; they fall back to scrolling left
                // from the next frame, and nothing is drawn in this one.
                direction = 2;
            }
        }
    }


    public interface OnScrollCompletedListener {
        void onScrollCompleted();
    }

    public interface OnScrollErrorListener {

    }

    /**
     * Text narrower than viewWidth comes back as one line. Otherwise the text is split on CRLF,
     * blank pieces are skipped, and each piece grows one char at a time and is cut just before it
     * reaches the width. This also sets the paint size the view draws with. Example: viewWidth 100
     * and 30-pixel chars turn "abcdef" into "abc" and "def".
     */
    public ArrayList<String> wrapText(Paint paint, String text, int textSize, float viewWidth) {
        if (viewWidth < textSize || text == null || text.length() == 0)
            return new ArrayList<String>();

        paint.setTextSize(textSize);

        ArrayList<String> lines = new ArrayList<String>();
        float width = paint.measureText(text, 0, text.length());

        // The comparison is strict, so a line exactly viewWidth wide is broken. A short text is
        // kept whole even if it holds CRLF.
        if (width < viewWidth) {
            lines.add(text);
            return lines;
        }

        for (String source : text.split("\r\n")) {
            if (source.trim().length() == 0)
                continue;

            int startIndex = 0;
            int cursor = startIndex + 1;
            int srcLength = source.length();
            int lastCursor = 0;
            while (cursor <= srcLength) {
                width = paint.measureText(source.substring(startIndex, cursor));
                if (width < viewWidth) {
                    if (cursor == srcLength) {
                        lines.add(source.substring(startIndex, cursor));
                        break;
                    } else {
                        lastCursor = cursor;
                        cursor++;
                    }
                } else {
                    paint.measureText(source.substring(startIndex, lastCursor));
                    lines.add(source.substring(startIndex, lastCursor));
                    cursor = lastCursor + 1;
                    startIndex = lastCursor;
                    lastCursor = cursor;
                }
            }
        }

        return lines;
    }

    public static class SavedState extends View.BaseSavedState {
        public boolean running;
        public float offset;
        public float verticalOffset;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable parcelable) {
            super(parcelable);
            this.running = false;
            this.offset = 0;
            this.verticalOffset = 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            super.writeToParcel(out, flag);
            boolean[] b = {running};
            out.writeBooleanArray(b);
            out.writeFloat(offset);
            out.writeFloat(verticalOffset);
        }

        public SavedState(Parcel in) {
            super(in);
            boolean[] values = new boolean[1];
            in.readBooleanArray(values);
            running = values[0];
            offset = in.readFloat();
            verticalOffset = in.readFloat();
        }
    }

    /**
     * Bound to the looper of the thread that builds the view. Only what == 1 is acted on. The
     * listener must be a ScrollingTextView.OnScrollCompletedListener or the cast throws. After the
     * callback, running stops the offsets from advancing while frames keep redrawing.
     */
    public class ScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
                case 1:
            }
            // With no listener set, running stays true and passes repeat without end.
            if (ScrollingTextView.this.scrollCompletedListener != null) {
                scrollCompletedListener.onScrollCompleted();
                ScrollingTextView.this.running = false;
            }
        }
    }
}
