package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TintSeekBar  extends SeekBar {
    public final TintSeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        // The superclass and the helper get the same default style attribute, so both resolve
        // attributes against one style.
        super(context, attrs, AppCompatAttrIds.seekBarStyle);
        helper = new TintSeekBarHelper(this);
        helper.loadFromAttributes(attrs, AppCompatAttrIds.seekBarStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable tickMark = helper.tickMark;
        // setState returns true only when the drawable's appearance changed, so a redraw is
        // requested only then.
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(helper.view.getDrawableState())) {
            helper.view.invalidateDrawable(tickMark);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable tickMark = helper.tickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after the superclass, so they sit on top of the bar.
        helper.drawTickMarks(canvas);
    }

}
